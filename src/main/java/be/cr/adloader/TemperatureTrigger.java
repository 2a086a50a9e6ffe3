package be.cr.adloader;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.MemoryInfo;
import com.fast.clean.util.SizeUtil;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

/**
 * Push 12: the phone heats up. Fires when the CPU temperature reaches push12_cpu_temperate while
 * the used share of RAM reaches push12_ram_percent.
 */
public class TemperatureTrigger extends CpuCoolingTrigger {
  private int temperature;

  @Override public boolean shouldTrigger() {
    temperature = CpuTemperatureReader.getCpuTemperature();
    long totalMem = MemoryInfo.getTotalMemory();
    if (totalMem <= 0) {
      return false;
    }
    float ramUsedPercent = (totalMem - MemoryInfo.getAvailableMemory(App.get())) * 100.0f / totalMem;
    return temperature >= ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush12_cpu_temperate()
        && ramUsedPercent >= ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush12_ram_percent();
  }

  @Override public long getCooldownMillis() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush12_day_times()[0] * 1000L * 60 * 60 * 24;
  }

  @Override public String getTitle() {
    return App.get().getString(R.string.push_temp_title, SizeUtil.formatTemp(temperature));
  }

  @Override public int getId() {
    return 12;
  }

  @Override public String getKey() {
    return "CPU_Cool_Temperature";
  }

  @Override public boolean isEnabled() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .isPush12_open();
  }

  @Override public int getMaxTriggers() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush12_day_times()[1];
  }

  @Override public int getPriority() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush12_priority();
  }
}
