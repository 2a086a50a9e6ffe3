/*
 * Fires a junk-clean notification when the share of free external storage drops to or below
 * push4_percent. shouldTrigger computes the percentage and caches it for getTitle, so the title
 * reflects the last check. The method never calls isCheckDue, so storage is read on every call.
 */
package be.cr.adloader;

import android.os.Environment;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.MemoryInfo;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

public class LowStorageTrigger extends JunkScanTrigger {
  private double storageFreePercent;

  @Override public boolean shouldTrigger() {
    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    long totalStorage = MemoryInfo.getTotalStorage(dirPath);
    // A total of zero or less returns early, before the division, and leaves the cached percentage
    // unchanged.
    if (totalStorage <= 0) {
      return false;
    }
    // This is the share of storage still free. For example, 64 GB total with 8 GB free gives 12.5.
    storageFreePercent = MemoryInfo.getFreeStorage(dirPath) * 100.0 / totalStorage;
    // Inclusive: 10.0 percent free against a push4_percent of 10 fires.
    if (storageFreePercent <= ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush4_percent()) {
      return true;
    } else {
      return false;
    }
  }

  @Override public long getCooldownMillis() {
    // Index 0 of push4_day_times is the cooldown in days, converted to milliseconds; index 1 is
    // the cap.
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush4_day_times()[0] * 1000L * 60 * 60 * 24;
  }

  @Override public String getTitle() {
    // The title truncates the value, so 12.5 shows "12%".
    return App.get().getString(R.string.q5, (int) storageFreePercent + "%");
  }

  @Override public String getContent() {
    return App.get().getString(R.string.q6);
  }

  @Override public int getId() {
    // The id 4 keys this trigger's stored start time, trigger time and count.
    return 4;
  }

  @Override public String getKey() {
    return "Junk_Clean_NoEnoughStorage";
  }

  @Override public boolean isEnabled() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .isPush4_open();
  }

  @Override public int getMaxTriggers() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush4_day_times()[1];
  }

  @Override public int getPriority() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush4_priority();
  }
}
