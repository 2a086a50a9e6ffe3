package be.cr.adloader;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.JunkCleanService;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

/**
 * Push 2: the storage junk found by the last background scan (memory left out) reaches the junk
 * threshold push2_junksize MB. It reads the last result and starts no scan itself.
 */
public class CacheSizeTrigger extends JunkScanTrigger {
  private long cacheSize;

  @Override public boolean shouldTrigger() {
    cacheSize = JunkCleanService.getJunkSize(false);
    int junksize = ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush2_junksize();
    return cacheSize > 0 && cacheSize >= junksize * 1024L * 1024L;
  }

  @Override public long getCooldownMillis() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush2_day_times()[0] * 1000L * 60 * 60 * 24;
  }

  @Override public String getTitle() {
    return App.get().getString(R.string.push_cache_title, SizeFormatter.format(cacheSize));
  }

  @Override public int getId() {
    return 2;
  }

  @Override public String getKey() {
    return "Junk_Clean_CacheSize";
  }

  @Override public boolean isEnabled() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .isPush2_open();
  }

  @Override public int getMaxTriggers() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush2_day_times()[1];
  }

  @Override public int getPriority() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush2_priority();
  }
}
