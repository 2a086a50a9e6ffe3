/*
 * A photo-clean trigger driven by the push17 settings. It inherits the photo-count condition and
 * content unchanged and defines its own title, key, id, cooldown, cap and priority. It differs
 * from PhotoCleanTrigger16 only in those values, so both evaluate the same photo count.
 */
package be.cr.adloader;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

public class PhotoCleanTrigger17 extends PhotoCleanTrigger {
  @Override public boolean shouldTrigger() {
    return super.shouldTrigger();
  }

  @Override public long getCooldownMillis() {
    // Index 0 of push17_day_times is the cooldown in days; 2 days gives 172,800,000 ms.
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush17_day_times()[0] * 1000L * 60 * 60 * 24;
  }

  @Override public String getContent() {
    return super.getContent();
  }

  @Override public String getTitle() {
    return App.get().getString(R.string.n4);
  }

  @Override public String getKey() {
    return "Notification_Photo_17";
  }

  @Override public boolean isEnabled() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .isPush17_open();
  }

  @Override public int getMaxTriggers() {
    // Index 1 of the same array caps how many times this trigger fires.
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush17_day_times()[1];
  }

  @Override public int getId() {
    // The id 17 keys this trigger's stored check time, trigger time and count, kept separate from
    // id 16.
    return 17;
  }

  @Override public int getPriority() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush17_priority();
  }
}
