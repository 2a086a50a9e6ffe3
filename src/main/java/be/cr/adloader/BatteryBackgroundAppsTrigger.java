/*
 * Fires the power-boost notification when battery charge is low and the junk-app count is high,
 * using the push13 thresholds. shouldTrigger stores both readings in fields, and getTitle and
 * getContent format those fields. The text therefore reflects the last evaluation and must come
 * after it. The battery level is read from the sticky battery-changed broadcast, not from a live
 * receiver.
 */
package be.cr.adloader;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.JunkCleanService;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

public class BatteryBackgroundAppsTrigger extends SuperBoostTrigger {

  /**
   * Written only by shouldTrigger; before the first call both fields hold 0.
   */
  private float batteryPercent;
  private int backgroundAppCount;

  @Override public boolean shouldTrigger() {
    backgroundAppCount = JunkCleanService.getJunkAppCount();
    batteryPercent = readBatteryPercent();
    // Both thresholds are inclusive: with push13_battery_percent 20 and push13_background_apps 5,
    // a reading of 20% with 5 apps fires.
    return batteryPercent <=
        ConfigFacade.getInstance()
            .getAppConfig()
            .getInterval()
            .getNotification()
            .getPush13_battery_percent()
        && backgroundAppCount >= ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush13_background_apps();
  }

  @Override public long getCooldownMillis() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush13_day_times()[0] * 1000L * 60 * 60 * 24;
  }

  @Override public String getTitle() {
    return App.get().getString(R.string.bp, backgroundAppCount);
  }

  @Override public String getContent() {
    // The float is concatenated as it stands, so 37.5 shows "37.5%" and the 50 fallback shows
    // "50.0%".
    return App.get().getString(R.string.bq, batteryPercent + "%");
  }

  @Override public int getId() {
    return 13;
  }

  @Override public boolean isEnabled() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .isPush13_open();
  }

  @Override public String getKey() {
    return "Background_Apps_Battery";
  }

  @Override public int getMaxTriggers() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush13_day_times()[1];
  }

  @Override public int getPriority() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush13_priority();
  }

  private float readBatteryPercent() {
    // Registering a null receiver for ACTION_BATTERY_CHANGED only returns the last sticky
    // broadcast, so there is nothing to unregister.
    Intent batteryIntent =
        App.get().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    int level = -1;
    int scale = -1;
    float percentage;
    if (batteryIntent != null) {
      level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
      scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    }

    // Fall back to 50% when the battery state is unknown.
    if (level == -1 || scale == -1) {
      percentage = 50.0f;
    } else {
      // Float division keeps fractions: level 45 on scale 200 gives 22.5.
      percentage = ((float) level / (float) scale) * 100.0f;
    }
    return percentage;
  }
}
