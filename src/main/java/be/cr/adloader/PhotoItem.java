package be.cr.adloader;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.fast.clean.modules.photocleaner.recyclephoto.PhotoDateUtils;

import java.io.File;

/**
 * One photo of the photo cleaner: a MediaStore image (id, path, size, modified time) with the
 * state the screens keep on it (checked, best of its similar group, blurriness score, date label).
 * A photo in the trash also carries the time it expires there.
 */
public class PhotoItem {
    private long id;
    private String path;
    private long size;
    private long modifiedTime;
    private int width;
    private int height;
    private boolean checked;
    private boolean best;
    private double blurryValue;
    private String dateLabel;
    private long expiredTime;

    public PhotoItem(long id, String path, long size, long modifiedTime, int width, int height) {
        this.id = id;
        this.path = path;
        this.size = size;
        this.modifiedTime = modifiedTime;
        this.width = width;
        this.height = height;
    }

    /** A fresh copy with the same MediaStore data and none of the screen state. */
    public PhotoItem copy() {
        return new PhotoItem(id, path, size, modifiedTime, width, height);
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return path == null ? null : new File(path).getName();
    }

    /** The MediaStore content Uri of the image, or a file Uri when it has no MediaStore id. */
    public Uri getUri() {
        if (id > 0) {
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
        return Uri.fromFile(new File(path));
    }

    public long getSize() {
        return size;
    }

    /** Modified time in milliseconds. */
    public long getModifiedTime() {
        return modifiedTime;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isBest() {
        return best;
    }

    public void setBest(boolean best) {
        this.best = best;
    }

    public double getBlurryValue() {
        return blurryValue;
    }

    public void setBlurryValue(double blurryValue) {
        this.blurryValue = blurryValue;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /** Days this photo has left in the trash before it is removed for good. */
    public int getCount() {
        return PhotoDateUtils.getRemainingDays(expiredTime, System.currentTimeMillis());
    }
}
