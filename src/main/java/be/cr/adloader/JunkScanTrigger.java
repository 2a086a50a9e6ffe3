/*
 * Base for junk-scan triggers: it fixes type, icon, action text and the junk-scan screen, and
 * gives default content. It replaces the check interval with the scan interval from config.
 * isCheckDue then uses the scan interval to throttle subclasses such as JunkCleanTrigger.
 */
package be.cr.adloader;

import android.content.Intent;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.storage.JunkScanActivity;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

public abstract class JunkScanTrigger extends NotificationTrigger{
  long timestampMillis = 0;
  @Override public String getContent() {
    return App.get().getString(R.string.nj);
  }

  @Override public Intent createIntent() {
    // The "source" extra marks the launch as coming from a push.
    return new Intent(App.get(), JunkScanActivity.class).putExtra("source", "Push");
  }

  @Override public String getActionText() {
    return App.get().getString(R.string.o9);
  }

  @Override public TriggerType getType() {
    return TriggerType.JUNK_CLEAN;
  }

  @Override public int getInterval() {
    // isCheckDue compares this value directly against elapsed milliseconds.
    int notificationInterval =  ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getScanTimeInterval();
    return notificationInterval;
  }

  @Override public int getIconRes() {
    return R.drawable.n_;
  }
}
