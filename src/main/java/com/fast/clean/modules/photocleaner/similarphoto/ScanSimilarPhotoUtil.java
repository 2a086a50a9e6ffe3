package com.fast.clean.modules.photocleaner.similarphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import be.cr.adloader.Logger2;
import be.cr.adloader.PhotoGroup;
import be.cr.adloader.PhotoItem;
import be.cr.adloader.PrefUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds groups of similar photos. Each photo gets a 64-bit difference hash of a 9x8 grayscale
 * copy; photos whose hashes differ in at most MAX_DISTANCE bits join one group. The photo with
 * the most pixels (then the larger file, then the newer one) is the group's best. scan runs on the
 * caller's (background) thread; groups and listener calls are handled on the main thread.
 */
public class ScanSimilarPhotoUtil {

    private static final int MAX_DISTANCE = 6;
    private static final int HASH_SOURCE_SIZE = 64;

    private final List<SimilarPhotoScanListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Changed only on the main thread. */
    private final List<PhotoGroup> groups = new ArrayList<>();
    private volatile boolean scanDone = false;
    /** Raised by reset, so a scan started before it stops and reports nothing. */
    private volatile int generation = 0;

    public void addListener(SimilarPhotoScanListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(SimilarPhotoScanListener listener) {
        listeners.remove(listener);
    }

    /** Drops listeners, results and any callbacks still queued. */
    public void reset() {
        generation++;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        groups.clear();
        scanDone = false;
    }

    public List<PhotoGroup> getGroups() {
        return groups;
    }

    public boolean isScanDone() {
        return scanDone;
    }

    /** Number of photos in all groups. */
    public int getPhotoCount() {
        int count = 0;
        for (PhotoGroup group : groups) {
            count += group.getPhotos().size();
        }
        return count;
    }

    /**
     * Takes the checked photos, which are being deleted, out of their groups. A group left with
     * fewer than two photos is dropped; a group that lost its best photo gets a new one.
     */
    public List<PhotoGroup> refreshGroups() {
        Iterator<PhotoGroup> groupIterator = groups.iterator();
        while (groupIterator.hasNext()) {
            PhotoGroup group = groupIterator.next();
            Iterator<PhotoItem> iterator = group.getPhotos().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isChecked()) {
                    iterator.remove();
                }
            }
            if (group.getPhotos().size() < 2) {
                groupIterator.remove();
            } else {
                markBest(group.getPhotos());
            }
        }
        return groups;
    }

    /**
     * Hashes every photo, reporting each through onPhotoScanned, then reports each group of
     * similar photos and finally onScanFinished.
     */
    public void scan(List<PhotoItem> photos) {
        final int scanGeneration = generation;
        final List<PhotoItem> hashed = new ArrayList<>();
        final List<Long> hashes = new ArrayList<>();
        for (final PhotoItem photo : photos) {
            if (scanGeneration != generation) {
                return;
            }
            Long hash = null;
            try {
                hash = computeHash(photo.getPath());
            } catch (Exception e) {
                Logger2.error("hash " + photo.getPath() + " failed: " + e);
            }
            if (hash != null) {
                hashed.add(photo);
                hashes.add(hash);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanGeneration != generation) {
                        return;
                    }
                    for (SimilarPhotoScanListener listener : listeners) {
                        listener.onPhotoScanned(photo);
                    }
                }
            });
        }

        // Greedy clustering: a photo joins the first group whose first photo is close enough.
        List<List<PhotoItem>> clusters = new ArrayList<>();
        List<Long> clusterHashes = new ArrayList<>();
        for (int i = 0; i < hashed.size(); i++) {
            long hash = hashes.get(i);
            boolean joined = false;
            for (int c = 0; c < clusters.size(); c++) {
                if (Long.bitCount(hash ^ clusterHashes.get(c)) <= MAX_DISTANCE) {
                    clusters.get(c).add(hashed.get(i));
                    joined = true;
                    break;
                }
            }
            if (!joined) {
                List<PhotoItem> cluster = new ArrayList<>();
                cluster.add(hashed.get(i));
                clusters.add(cluster);
                clusterHashes.add(hash);
            }
        }

        for (List<PhotoItem> cluster : clusters) {
            if (cluster.size() < 2) {
                continue;
            }
            markBest(cluster);
            for (PhotoItem photo : cluster) {
                photo.setChecked(!photo.isBest());
            }
            final PhotoGroup group = new PhotoGroup(cluster);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanGeneration != generation) {
                        return;
                    }
                    groups.add(group);
                    for (SimilarPhotoScanListener listener : listeners) {
                        listener.onGroupScanned(group);
                    }
                }
            });
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanGeneration != generation) {
                    return;
                }
                scanDone = true;
                long total = 0;
                for (PhotoGroup group : groups) {
                    total += group.getTotalSize();
                }
                PrefUtil.putLong("duplicate_photo_size", total);
                Logger2.log("Photo", "similar groups: " + groups.size());
                for (SimilarPhotoScanListener listener : listeners) {
                    listener.onScanFinished();
                }
            }
        });
    }

    private static void markBest(List<PhotoItem> photos) {
        PhotoItem best = null;
        for (PhotoItem photo : photos) {
            if (best == null || isBetter(photo, best)) {
                best = photo;
            }
        }
        for (PhotoItem photo : photos) {
            photo.setBest(photo == best);
        }
    }

    private static boolean isBetter(PhotoItem a, PhotoItem b) {
        long pixelsA = (long) a.getWidth() * a.getHeight();
        long pixelsB = (long) b.getWidth() * b.getHeight();
        if (pixelsA != pixelsB) {
            return pixelsA > pixelsB;
        }
        if (a.getSize() != b.getSize()) {
            return a.getSize() > b.getSize();
        }
        return a.getModifiedTime() > b.getModifiedTime();
    }

    /**
     * Difference hash: bit set where a pixel of the 9x8 grayscale copy is brighter than its right
     * neighbour. Returns null when the file can't be decoded.
     */
    static Long computeHash(String path) throws IOException {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= HASH_SOURCE_SIZE
                && options.outHeight / (sample * 2) >= HASH_SOURCE_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        long hash = 0;
        int bit = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (gray(small.getPixel(x, y)) > gray(small.getPixel(x + 1, y))) {
                    hash |= 1L << bit;
                }
                bit++;
            }
        }
        if (small != bitmap) {
            small.recycle();
        }
        bitmap.recycle();
        return hash;
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static int gray(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        return (r * 30 + g * 59 + b * 11) / 100;
    }

    public interface SimilarPhotoScanListener {
        void onPhotoScanned(PhotoItem photo);

        void onGroupScanned(PhotoGroup group);

        void onScanFinished();
    }
}
