/*
 * Decides whether to post the app-manager reminder and supplies its text, icon, target screen and
 * limits. shouldTrigger measures the time since the stored last use against a day count from the
 * remote config, and stores the current time in nowMillis. When no last use is stored, it measures
 * from the first-run time instead. Every other getter reads the push19 settings from ConfigFacade
 * on each call, so a config change applies without recreating the trigger.
 */
package be.cr.adloader;

import android.content.Intent;

import com.quataza.library.ui.main.AppManagerActivity;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.JunkCleanService;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

/**
 * Triggers when the app manager has not been used for the configured number of days.
 */
public class AppManagerTrigger extends NotificationTrigger {
  long nowMillis;

  @Override
  public boolean shouldTrigger() {
    boolean isAppManagerEnabled =
        ConfigFacade.getInstance().getAppConfig().getConsts().isShowAppManager();
    // Converts the configured days to milliseconds; 3 days gives 3 * 86,400,000 = 259,200,000 ms.
    // Starting with 1000L makes the whole product long arithmetic, so large day counts do not
    // overflow int.
    long afterDaysMillis =
        ConfigFacade.getInstance()
            .getAppConfig()
            .getInterval()
            .getNotification()
            .getPush19_day_no_use()
            * 1000L
            * 60
            * 60
            * 24;
    nowMillis = System.currentTimeMillis();
    // Before any use is stored, the first-run time is the baseline, so the idle period counts from
    // the first run.
    long lastUseTime =
        PrefUtil.getLong(
            "am_last_use_time", JunkCleanService.getFirstRunTime());
    // Both conditions must hold, and reaching the threshold exactly counts as due because of the
    // >=.
    if (isAppManagerEnabled && nowMillis - lastUseTime >= afterDaysMillis) {
      return true;
    }
    return false;
  }

  @Override
  public long getCooldownMillis() {
    // Index 0 of push19_day_times is the cooldown in days, turned into milliseconds here; index 1
    // is the cap returned by getMaxTriggers.
    return ConfigFacade.getInstance()
            .getAppConfig()
            .getInterval()
            .getNotification()
            .getPush19_day_times()[0]
        * 1000L
        * 60
        * 60
        * 24;
  }

  @Override
  public String getTitle() {
    return App.get().getResources().getString(R.string.bh);
  }

  @Override
  public String getContent() {
    return "";
  }

  @Override
  public int getId() {
    // This id also forms the preference keys in NotificationTrigger, such as triggerCount19 and
    // lastCheckTime19.
    return 19;
  }

  @Override
  public String getKey() {
    return "App_Manager";
  }

  @Override
  public boolean isEnabled() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .isPush19_open();
  }

  @Override
  public int getMaxTriggers() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush19_day_times()[1];
  }

  @Override
  public int getPriority() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush19_priority();
  }

  @Override
  public String getActionText() {
    return App.get().getString(R.string.e2);
  }

  @Override
  public Intent createIntent() {
    // The "source" extra marks the screen launch as coming from a push notification.
    return new Intent(App.get(), AppManagerActivity.class).putExtra("source", "Push");
  }

  @Override
  public TriggerType getType() {
    return TriggerType.APP_MANAGER;
  }

  @Override
  public int getIconRes() {
    return R.drawable.n7;
  }
}
