/*
 * Base type for notification triggers. Subclasses supply the condition, texts, intent and limits,
 * while this class keeps per-trigger state in preferences. Start time, trigger time, trigger count
 * and last check time are each stored under a fixed name plus getId, so two triggers with the same
 * id would share that state. compareTo orders by getPriority ascending. isCheckDue limits
 * condition checks to one per getInterval and moves its timestamp forward each time it passes.
 */
package be.cr.adloader;

import android.content.Intent;

import com.fast.clean.junk.JunkCleanService;
import com.fast.common.config.ConfigFacade;

public abstract class NotificationTrigger implements Comparable {

  public abstract boolean shouldTrigger();

  public abstract long getCooldownMillis();

  public abstract String getTitle();

  public abstract String getContent();

  public abstract int getId();

  public abstract boolean isEnabled();

  public abstract String getKey();

  public abstract int getMaxTriggers();

  public abstract int getPriority();

  public abstract String getActionText();

  public abstract Intent createIntent();

  public abstract TriggerType getType();

  public abstract int getIconRes();

  /**
   * Default throttle for isCheckDue; junk-scan and photo triggers replace it with the scan
   * interval.
   */
  public int getInterval() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getCheckTimeInterval();
  }

  public long getStartTime() {
    // Returns 0 when nothing was stored for this id.
    return PrefUtil.getLong("startTime" + getId(), 0L);
  }

  public void setStartTime(long startTime) {
    PrefUtil.putLong("startTime" + getId(), startTime);
  }

  public long getTriggerTime() {
    return PrefUtil.getLong("triggerTime" + getId(), 0L);
  }

  public void setTriggerTime(long triggerTime) {
    PrefUtil.putLong("triggerTime" + getId(), triggerTime);
  }

  public int getTriggerCount() {
    return PrefUtil.getInt("triggerCount" + getId(), 0);
  }

  public void setTriggerCount(int triggerCount) {
    PrefUtil.putInt("triggerCount" + getId(), triggerCount);
  }

  public enum TriggerType {
    JUNK_CLEAN,
    PHONE_BOOST,
    ANTIVIRUS,
    POWER_BOOST,
    CPU_COOL,
    PHOTO_CLEAN,
    BATTERY_SAVER,
    APP_MANAGER
  }

  @Override public int compareTo(Object t) {
    // When a list of triggers is sorted, lower priority values come first.
    return comparePriority((NotificationTrigger) t);
  }

  public int comparePriority(NotificationTrigger trigger) {
    // Priorities 1 and 3 give -1, so the trigger with 1 sorts first.
    if (getPriority() < trigger.getPriority()) {
      return -1;
    } else if (getPriority() == trigger.getPriority()) {
      return 0;
    } else {
      return 1;
    }
  }

  public boolean isCheckDue() {
    long now = System.currentTimeMillis();
    // When no check has been stored, the first-run time is the baseline.
    long lastAppNotCheckTime = PrefUtil.getLong("lastCheckTime" + getId(), JunkCleanService.getFirstRunTime());
    // The test is strictly greater, so elapsed time equal to the interval is not yet due. The
    // interval is compared directly with elapsed milliseconds.
    if (now - lastAppNotCheckTime > getInterval()) {
      // Stores a new clock reading rather than now, so the saved time can be slightly later than
      // the one compared.
      PrefUtil.putLong("lastCheckTime" + getId(), System.currentTimeMillis());
      return true;
    } else {
      Logger2.debug("notification: interval not enough:" + (now - lastAppNotCheckTime) + "<" + getInterval());
      return false;
    }
  }
}
