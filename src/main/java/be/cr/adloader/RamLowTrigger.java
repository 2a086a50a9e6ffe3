/*
 * Fires the phone-boost notification when the share of available RAM is at or below
 * push7_ram_percent_remain. shouldTrigger caches the percentage for getTitle, which truncates it,
 * so 23.8 shows "23%". The method never calls isCheckDue, so memory is read on every call.
 */
package be.cr.adloader;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.MemoryInfo;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

public class RamLowTrigger extends PhoneBoostTrigger {
  private float ramFreePercent;

  @Override public boolean shouldTrigger() {
    long totalMem = MemoryInfo.getTotalMemory();
    // Float arithmetic: 1.5 GB available of 6 GB total gives 25.0, which fires when the threshold
    // is 25.
    ramFreePercent = MemoryInfo.getAvailableMemory(App.get()) * 100.0f / totalMem;
    return ramFreePercent <= ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush7_ram_percent_remain();
  }

  @Override public long getCooldownMillis() {
    // Index 0 of push7_day_times is the cooldown in days; 1 day gives 86,400,000 ms. Index 1 is
    // the cap.
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush7_day_times()[0] * 1000L * 60 * 60 * 24;
  }

  @Override public String getTitle() {
    return App.get().getString(R.string.q3, (int) ramFreePercent + "%");
  }

  @Override public String getContent() {
    return App.get().getString(R.string.q4);
  }

  @Override public int getId() {
    // The id 7 keys this trigger's stored start time, trigger time and count.
    return 7;
  }

  @Override public String getKey() {
    return "Phone_Boost_NoEnoughRAM";
  }

  @Override public boolean isEnabled() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .isPush7_open();
  }

  @Override public int getMaxTriggers() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush7_day_times()[1];
  }

  @Override public int getPriority() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush7_priority();
  }
}
