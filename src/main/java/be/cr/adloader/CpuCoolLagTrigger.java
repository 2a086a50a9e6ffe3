/*
 * Supplies the push9 threshold, strings, cooldown, cap and priority for a CPU-cooling
 * notification. Type, icon, action text and target screen come from CpuCoolingTrigger, while
 * getContent is replaced here. Each getter reads ConfigFacade afresh, so config changes take
 * effect on the next call.
 */
package be.cr.adloader;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

/**
 * Same check as CpuCoolFasterTrigger but driven by the push9 settings. It fires when the CPU
 * temperature is strictly above push9_cpu_temperate.
 */
public class CpuCoolLagTrigger extends CpuCoolingTrigger {

  @Override public boolean shouldTrigger() {
    // The temperature is read again on every call; equality with push9_cpu_temperate does not
    // fire.
    return CpuTemperatureReader.getCpuTemperature() > ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush9_cpu_temperate();
  }

  @Override public long getCooldownMillis() {
    // Index 0 of push9_day_times holds the cooldown in days; 2 days gives 172,800,000 ms.
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush9_day_times()[0] * 1000L * 60 * 60 * 24;
  }

  @Override public String getTitle() {
    return App.get().getString(R.string.ez);
  }

  @Override public String getContent() {
    return App.get().getString(R.string.f0);
  }

  @Override public int getId() {
    // The id 9 keys this trigger's stored start time, trigger time and count.
    return 9;
  }

  @Override public String getKey() {
    return "CPU_Cool_Lag";
  }

  @Override public boolean isEnabled() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .isPush9_open();
  }

  @Override public int getMaxTriggers() {
    // Index 1 of the same array caps how many times this trigger may fire.
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush9_day_times()[1];
  }

  @Override public int getPriority() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush9_priority();
  }
}
