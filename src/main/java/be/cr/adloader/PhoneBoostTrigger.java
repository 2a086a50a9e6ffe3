/*
 * Base for phone-boost triggers: it fixes type, icon, action text and the optimize screen, with a
 * default content string that RamLowTrigger replaces.
 */
package be.cr.adloader;

import android.content.Intent;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.phoneBoost.PhoneOptimizeActivity;
import com.fast.common.App;

public abstract class PhoneBoostTrigger extends NotificationTrigger {
  @Override public String getContent() {
    return App.get().getString(R.string.ni);
  }

  @Override public Intent createIntent() {
    // The "source" extra marks the launch as coming from a push.
    return new Intent(App.get(), PhoneOptimizeActivity.class).putExtra("source", "Push");
  }

  @Override public String getActionText() {
    return App.get().getString(R.string.o4);
  }

  @Override public TriggerType getType() {
    return TriggerType.PHONE_BOOST;
  }

  @Override public int getIconRes() {
    return R.drawable.na;
  }
}
