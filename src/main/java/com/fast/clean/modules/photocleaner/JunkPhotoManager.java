package com.fast.clean.modules.photocleaner;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;

import be.cr.adloader.Logger2;
import be.cr.adloader.PhotoItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The photo trash. Deleting a photo moves its file into the app's private folder "photo_trash";
 * each entry remembers where the photo came from and is kept for seven days. Restoring moves the
 * file back and lets MediaStore scan it again; deleting from the trash removes the file for good.
 * Entries are kept in the preferences "junk_photo_list", keyed by the file's path in the trash.
 */
public class JunkPhotoManager {

    public static final long KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static JunkPhotoManager instance;

    private final Context context;
    private final File trashDir;
    private final SharedPreferences records;

    private JunkPhotoManager(Context context) {
        this.context = context.getApplicationContext();
        this.trashDir = new File(this.context.getFilesDir(), "photo_trash");
        this.records = this.context.getSharedPreferences("junk_photo_list", Context.MODE_PRIVATE);
    }

    public static synchronized JunkPhotoManager getInstance(Context context) {
        // A new application (a restarted process) gets a new instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new JunkPhotoManager(context);
        }
        return instance;
    }

    /** Moves the photo's file into the trash. Returns false when the file could not be moved. */
    public synchronized boolean addPhoto(PhotoItem photo) {
        File source = new File(photo.getPath());
        if (!source.isFile()) {
            return false;
        }
        if (!trashDir.isDirectory() && !trashDir.mkdirs()) {
            return false;
        }
        long now = System.currentTimeMillis();
        File target = new File(trashDir, now + "_" + source.getName());
        if (!moveFile(source, target)) {
            return false;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("origin", source.getAbsolutePath());
            record.put("size", target.length());
            record.put("modified", photo.getModifiedTime());
            record.put("width", photo.getWidth());
            record.put("height", photo.getHeight());
            record.put("expired", now + KEEP_MILLIS);
        } catch (JSONException e) {
            Logger2.error(e.toString());
        }
        records.edit().putString(target.getAbsolutePath(), record.toString()).apply();
        return true;
    }

    /**
     * The photos in the trash, most recently deleted first, as a new list. Photos whose seven days
     * are over are deleted first.
     */
    public synchronized List<PhotoItem> getPhotos() {
        List<PhotoItem> photos = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : records.getAll().entrySet()) {
            JSONObject record = parse(entry.getValue());
            File file = new File(entry.getKey());
            if (record == null || !file.isFile() || record.optLong("expired") <= now) {
                deletePhoto(entry.getKey());
                continue;
            }
            PhotoItem photo = new PhotoItem(0, file.getAbsolutePath(), record.optLong("size", file.length()),
                    record.optLong("modified"), record.optInt("width"), record.optInt("height"));
            photo.setExpiredTime(record.optLong("expired"));
            photos.add(photo);
        }
        Collections.sort(photos, new Comparator<PhotoItem>() {
            @Override
            public int compare(PhotoItem a, PhotoItem b) {
                return Long.valueOf(b.getExpiredTime()).compareTo(Long.valueOf(a.getExpiredTime()));
            }
        });
        return photos;
    }

    /** Removes a photo from the trash for good; path is its path in the trash. */
    public synchronized void deletePhoto(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            Logger2.error("could not delete " + path);
            return;
        }
        records.edit().remove(path).apply();
    }

    /** Moves the photos back to where they were deleted from and has MediaStore scan them. */
    public synchronized void restorePhotos(List<PhotoItem> photos) {
        if (photos == null) {
            return;
        }
        List<String> restored = new ArrayList<>();
        for (PhotoItem photo : photos) {
            JSONObject record = parse(records.getAll().get(photo.getPath()));
            if (record == null) {
                continue;
            }
            File origin = new File(record.optString("origin"));
            File parent = origin.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            File target = origin;
            int copy = 1;
            while (target.exists()) {
                target = new File(parent, "(" + copy++ + ")" + origin.getName());
            }
            if (moveFile(new File(photo.getPath()), target)) {
                records.edit().remove(photo.getPath()).apply();
                restored.add(target.getAbsolutePath());
            }
        }
        if (!restored.isEmpty()) {
            MediaScannerConnection.scanFile(context, restored.toArray(new String[0]), null, null);
        }
    }

    private static JSONObject parse(Object value) {
        if (!(value instanceof String)) {
            return null;
        }
        try {
            return new JSONObject((String) value);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Renames the file, or copies and deletes it when the two places are on different volumes. */
    private static boolean moveFile(File source, File target) {
        if (source.renameTo(target)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Logger2.error("move " + source + " failed: " + e);
            target.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        if (!source.delete()) {
            Logger2.error("could not remove " + source + " after copying it");
        }
        return true;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
