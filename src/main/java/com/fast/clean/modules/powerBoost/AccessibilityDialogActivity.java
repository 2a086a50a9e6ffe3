/*
 * A plain activity that only sets R.layout.a3 as its content;
 * SuperBoostActivity.showAccessibilityToast opens it.
 */
package com.fast.clean.modules.powerBoost;

import android.app.Activity;
import android.os.Bundle;

import com.fast.boost.junk.cleaner.R;

public class AccessibilityDialogActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a3);
  }
}
