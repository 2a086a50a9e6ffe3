/*
 * Base for power-boost triggers: it fixes type, icon, action text and the super-boost screen, with
 * a default content string that BatteryBackgroundAppsTrigger replaces.
 */
package be.cr.adloader;

import android.content.Intent;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.powerBoost.SuperBoostActivity;
import com.fast.common.App;

public abstract class SuperBoostTrigger extends NotificationTrigger {
  @Override public String getContent() {
    return App.get().getString(R.string.ni);
  }

  @Override public Intent createIntent() {
    // The "source" extra marks the launch as coming from a push.
    return new Intent(App.get(), SuperBoostActivity.class).putExtra("source", "Push");
  }

  @Override public String getActionText() {
    return App.get().getString(R.string.o9);
  }

  @Override public TriggerType getType() {
    return TriggerType.POWER_BOOST;
  }

  @Override public int getIconRes() {
    return R.drawable.nc;
  }
}
