/*
 * Supplies the push8 threshold, strings, cooldown, cap and priority for a CPU-cooling
 * notification. Type, icon, action text and target screen come from CpuCoolingTrigger, while
 * getContent is replaced here. Every getter reads ConfigFacade afresh, so config changes apply on
 * the next call.
 */
package be.cr.adloader;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

/**
 * Fires when the CPU temperature is strictly above push8_cpu_temperate. There is no
 * isCheckDue gate, so it evaluates on every call.
 */
public class CpuCoolFasterTrigger extends CpuCoolingTrigger {

  @Override public boolean shouldTrigger() {
    // The temperature is read on each call; a reading equal to push8_cpu_temperate does not fire.
    return CpuTemperatureReader.getCpuTemperature() > ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush8_cpu_temperate();
  }

  @Override public long getCooldownMillis() {
    // Index 0 of push8_day_times holds the cooldown in days; 1 day gives 86,400,000 ms.
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush8_day_times()[0] * 1000L * 60 * 60 * 24;
  }

  @Override public String getTitle() {
    return App.get().getString(R.string.ex);
  }

  @Override public String getContent() {
    return App.get().getString(R.string.ey);
  }

  @Override public int getId() {
    // The id 8 keys this trigger's stored start time, trigger time and count.
    return 8;
  }

  @Override public String getKey() {
    return "CPU_Cool_Faster";
  }

  @Override public boolean isEnabled() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .isPush8_open();
  }

  @Override public int getMaxTriggers() {
    // Index 1 of the same array caps how many times this trigger may fire.
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush8_day_times()[1];
  }

  @Override public int getPriority() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush8_priority();
  }
}
