/*
 * Binds SplashActivity's progress bar field to its view inside the given root, and clears it again
 * on unbind. Because the activity reference is nulled on the first unbind, a second unbind throws
 * IllegalStateException.
 */
package com.fast.clean.modules.main;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.widget.HorizontalProgressBar;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity activity;

    public SplashActivity_ViewBinding(SplashActivity activity, View source) {
        this.activity = activity;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted field name is used in that error.
        activity.horizontalProgressBar = Utils.findRequiredViewAsType(source, R.id.vy,
                "field 'horizontalProgressBar'", HorizontalProgressBar.class);
    }

    public void unbind() {
        SplashActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.horizontalProgressBar = null;
        }
    }
}
