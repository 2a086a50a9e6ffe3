/*
 * Base for photo-clean triggers that supplies the shared condition. Once isCheckDue passes, it
 * counts added photos with a new PhotoCleaner and fires when the count is above the photo config's
 * addPhotoNum. It also fixes type, icon, action text and target screen. It throttles with the scan
 * interval instead of the check interval.
 */
package be.cr.adloader;

import android.content.Intent;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.photocleaner.PhotoCleaner;
import com.fast.clean.modules.photocleaner.PhotoManagerActivity;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

public abstract class PhotoCleanTrigger extends NotificationTrigger {
  PhotoCleaner photoCleaner;
  int addedPhotoCount = 0;

  @Override public String getContent() {
    return App.get().getString(R.string.n6);
  }

  @Override public boolean shouldTrigger() {
    if (!isCheckDue()){
      return false;
    }
    // Each check creates a new PhotoCleaner, and the field keeps the most recent one.
    photoCleaner = new PhotoCleaner();
    addedPhotoCount = photoCleaner.countAddedPhotos();
    Logger2.info("PhotoCleanTrigger addPhotoNum " + addedPhotoCount);
    // Strict comparison: with addPhotoNum 20, 21 added photos fire and 20 do not. The threshold
    // comes from the photo config, not the notification config.
    if (addedPhotoCount > ConfigFacade.getInstance().getAppConfig().getPhoto().getAddPhotoNum()) {
      return true;
    }
    return false;
  }

  @Override public Intent createIntent() {
    return new Intent(App.get(), PhotoManagerActivity.class).putExtra("source", "Push");
  }

  @Override public String getActionText() {
    return App.get().getString(R.string.o9);
  }

  @Override public TriggerType getType() {
    return TriggerType.PHOTO_CLEAN;
  }

  @Override public int getIconRes() {
    return R.drawable.nb;
  }

  @Override public int getInterval() {
    // isCheckDue compares this scan interval with elapsed milliseconds.
    int notificationInterval = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getScanTimeInterval();
    return notificationInterval;
  }
}
