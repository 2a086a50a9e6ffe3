package be.cr.adloader;

import android.content.pm.PackageManager;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

import java.util.List;

/**
 * Push 3: APK files on storage whose app is already installed, once their total reaches
 * push3_junksize MB. Walking storage is slow, so it is paced by isCheckDue at the scan interval.
 */
public class ApkLeftoverTrigger extends JunkScanTrigger {
  private int apkCount;
  private long apkSize;

  @Override public boolean shouldTrigger() {
    if (!isCheckDue()) {
      return false;
    }
    PackageManager pm = App.get().getPackageManager();
    List<ApkItem> items = ApkFileManager.getApkItems();
    apkCount = 0;
    apkSize = 0;
    for (ApkItem item : items) {
      if (item.getPackageName() == null) {
        continue;
      }
      try {
        pm.getPackageInfo(item.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
        continue;
      }
      apkCount++;
      apkSize += item.getSize();
    }
    int junksize = ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush3_junksize();
    return apkCount > 0 && apkSize >= junksize * 1024L * 1024L;
  }

  @Override public long getCooldownMillis() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush3_day_times()[0] * 1000L * 60 * 60 * 24;
  }

  @Override public String getTitle() {
    return App.get().getString(R.string.push_apk_title, apkCount, SizeFormatter.format(apkSize));
  }

  @Override public String getContent() {
    return App.get().getString(R.string.push_apk_content);
  }

  @Override public int getId() {
    return 3;
  }

  @Override public String getKey() {
    return "Junk_Clean_ApkLeftover";
  }

  @Override public boolean isEnabled() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .isPush3_open();
  }

  @Override public int getMaxTriggers() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush3_day_times()[1];
  }

  @Override public int getPriority() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush3_priority();
  }
}
