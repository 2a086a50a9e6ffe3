package com.fast.clean.modules.photocleaner;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import be.cr.adloader.Logger2;
import be.cr.adloader.PhotoItem;
import be.cr.adloader.PrefUtil;

import com.fast.common.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's photos from MediaStore and deletes photos by moving them to the photo trash
 * (JunkPhotoManager).
 */
public class PhotoCleaner {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
    };

    /** The images in MediaStore whose files exist, newest first. */
    public List<PhotoItem> loadPhotos() {
        List<PhotoItem> photos = new ArrayList<>();
        ContentResolver resolver = App.get().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                long size = cursor.getLong(2);
                if (size <= 0) {
                    size = new File(path).length();
                }
                photos.add(new PhotoItem(cursor.getLong(0), path, size, cursor.getLong(3) * 1000L,
                        cursor.getInt(4), cursor.getInt(5)));
            }
        } catch (Exception e) {
            Logger2.error("load photos failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }

    /**
     * Photos added to MediaStore since the last finished photo scan ("scan_photo_last_time");
     * every photo when no scan has finished yet.
     */
    public int countAddedPhotos() {
        long lastScan = PrefUtil.getLong("scan_photo_last_time", 0L);
        Cursor cursor = null;
        try {
            cursor = App.get().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATE_ADDED + " > ?",
                    new String[]{String.valueOf(lastScan / 1000L)}, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            Logger2.error("count added photos failed: " + e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Moves each photo to the photo trash and removes it from MediaStore. Returns the number of
     * photos moved.
     */
    public int deletePhotos(List<PhotoItem> photos) {
        int moved = 0;
        if (photos == null) {
            return 0;
        }
        JunkPhotoManager trash = JunkPhotoManager.getInstance(App.get());
        for (PhotoItem photo : new ArrayList<>(photos)) {
            if (trash.addPhoto(photo)) {
                moved++;
                if (photo.getId() > 0) {
                    try {
                        App.get().getContentResolver().delete(ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getId()), null, null);
                    } catch (Exception e) {
                        Logger2.error("remove media row failed: " + e);
                    }
                }
            }
        }
        return moved;
    }
}
