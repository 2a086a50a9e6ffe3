/*
 * Fires the battery-saver notification when the latest battery level held by MainApp is strictly
 * below push18_battery_percent. shouldTrigger caches the level and the threshold in fields.
 * getTitle shows the cached level, so it depends on an earlier shouldTrigger call.
 */
package be.cr.adloader;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.MainApp;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

public class BatteryLowTrigger extends PowerOptimizeTrigger {

  private int batteryLevel;
  private int batteryThreshold;

  @Override public boolean shouldTrigger() {
    BatteryInfo batteryInfo = MainApp.getMostRecentBatteryInfo();
    batteryThreshold = ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush18_battery_percent();
    batteryLevel = batteryInfo.getLevel();
    // The comparison is strict: a level of 15 against a threshold of 15 does not fire, while 14
    // does.
    return batteryLevel < batteryThreshold;
  }

  @Override public long getCooldownMillis() {
    // push18_day_times[0] is the cooldown in days, converted to milliseconds; index 1 is the
    // trigger cap used by getMaxTriggers.
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush18_day_times()[0] * 1000L * 60 * 60 * 24;
  }

  @Override public String getTitle() {
    // The level is passed as text, so a level of 14 fills the format argument with "14".
    return App.get().getResources().getString(R.string.ck, String.valueOf(batteryLevel));
  }

  @Override public String getContent() {
    return "";
  }

  @Override public int getId() {
    // The id 18 keys this trigger's stored check time, trigger time and count.
    return 18;
  }

  @Override public String getKey() {
    return "Battery_Low";
  }

  @Override public boolean isEnabled() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .isPush18_open();
  }

  @Override public int getMaxTriggers() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush18_day_times()[1];
  }

  @Override public int getPriority() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush18_priority();
  }
}
