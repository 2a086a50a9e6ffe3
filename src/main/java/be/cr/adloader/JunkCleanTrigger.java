/*
 * Fires the junk-clean notification when enough junk has built up and the days since the last
 * clean land on a configured day mark or pass the last one. shouldTrigger runs only when
 * isCheckDue allows it. It starts a storage scan, then caches the day count and junk size, which
 * getTitle formats later.
 */
package be.cr.adloader;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.JunkCleanService;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

public class JunkCleanTrigger extends JunkScanTrigger {
  private int daysSinceClean = 0;
  private long junkSize = 0;

  @Override public boolean shouldTrigger() {
    // isCheckDue saves a new check time whenever it returns true, so the next interval starts even
    // if no notification follows.
    if (!isCheckDue()) {
      return false;
    }
    long lastCleanTimeMillis =
        PrefUtil.getLong("LAST_JUNK_CLEAN_TIME", JunkCleanService.getFirstRunTime());
    daysSinceClean =
        Math.round((System.currentTimeMillis() - lastCleanTimeMillis) * 1.0f / (24 * 3600 * 1000));
    JunkCleanService.startStorageClean();
    junkSize = JunkCleanService.getTotalJunkSize();
    int[] junktimes =
        ConfigFacade.getInstance()
            .getAppConfig()
            .getInterval()
            .getNotification()
            .getPush1_junktime();
    int junksize =
        ConfigFacade.getInstance()
            .getAppConfig()
            .getInterval()
            .getNotification()
            .getPush1_junksize();
    Logger2.info("notification", "junkSize:" + junkSize);
    // push1_junksize is in megabytes: 100 means 100 * 1024 * 1024 = 104,857,600 bytes.
    if (junkSize >= junksize * 1024L * 1024L) {
      // The last entry acts as an open-ended mark: with junktimes {1, 3, 7}, day 3 fires, day 5
      // does not, and day 7 or later always fires.
      int lastJunktime = junktimes[junktimes.length - 1];
      if (daysSinceClean >= lastJunktime) {
        return true;
      } else {
        for (int day : junktimes) {
          if (daysSinceClean == day) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override public long getCooldownMillis() {
    // Index 0 of push1_day_times is the cooldown in days; getMaxTriggers reads index 1.
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush1_day_times()[0] * 1000L * 60 * 60 * 24;
  }

  @Override public String getTitle() {
    // A clean under half a day ago rounds to 0, and the title shows 1 instead. This also
    // overwrites the cached field.
    if (daysSinceClean == 0) {
      daysSinceClean = 1;
    }
    return App.get()
        .getString(R.string.e5, daysSinceClean, SizeFormatter.format(junkSize));
  }

  @Override public String getContent() {
    return "";
  }

  @Override public boolean isEnabled() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .isPush1_open();
  }

  @Override public String getKey() {
    return "Notification_Junk_Clean_1";
  }

  @Override public int getMaxTriggers() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush1_day_times()[1];
  }

  @Override public int getId() {
    return 1;
  }

  @Override public int getPriority() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush1_priority();
  }
}
