/*
 * Binds the views of BottomSwitchView: the constructor looks up each required view in source and
 * writes it into the target's package-private fields, and unbind nulls those fields and drops the
 * target. R here is com.applovin.sdk.R, so only the home id comes from it, while the other ids are
 * qualified with the app's R.
 */
package com.fast.clean.modules.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.applovin.sdk.R;

public class BottomSwitchView_ViewBinding implements Unbinder {
  private BottomSwitchView target;

  public BottomSwitchView_ViewBinding(BottomSwitchView target, View source) {
    this.target = target;

    // The quoted description goes into the exception thrown when the id is missing from source.
    target.homeButton = butterknife.internal.Utils.findRequiredView(source, R.id.home, "field 'homeButton'");
    target.meButton = butterknife.internal.Utils.findRequiredView(source, com.fast.boost.junk.cleaner.R.id.q6, "field 'meButton'");
    // The typed lookup also throws when the view it finds is not a TextView.
    target.meDotView = butterknife.internal.Utils.findRequiredViewAsType(source, com.fast.boost.junk.cleaner.R.id.q7, "field 'meDotView'", TextView.class);
    target.homeTextView = butterknife.internal.Utils.findRequiredViewAsType(source, com.fast.boost.junk.cleaner.R.id.jy, "field 'homeTextView'", TextView.class);
    target.meTextView = butterknife.internal.Utils.findRequiredViewAsType(source, com.fast.boost.junk.cleaner.R.id.q8, "field 'meTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSwitchView target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeButton = null;
    target.meButton = null;
    target.meDotView = null;
    target.homeTextView = null;
    target.meTextView = null;
  }
}
