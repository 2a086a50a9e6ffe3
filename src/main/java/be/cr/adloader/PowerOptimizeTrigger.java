/*
 * Base for battery-saver triggers: it fixes type, icon and the power-optimize screen, and uses one
 * string for both default content and action text. BatteryLowTrigger replaces the content with an
 * empty string.
 */
package be.cr.adloader;

import android.content.Intent;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.powerOptimize.activities.PowerOptimizeActivity;
import com.fast.common.App;

public abstract class PowerOptimizeTrigger extends NotificationTrigger {
  @Override public String getContent() {
    return App.get().getString(R.string.oh);
  }

  @Override public Intent createIntent() {
    // The "source" extra marks the launch as coming from a push.
    return new Intent(App.get(), PowerOptimizeActivity.class).putExtra("source", "Push");
  }

  @Override public String getActionText() {
    return App.get().getString(R.string.oh);
  }

  @Override public TriggerType getType() {
    return TriggerType.BATTERY_SAVER;
  }

  @Override public int getIconRes() {
    return R.drawable.n8;
  }
}
