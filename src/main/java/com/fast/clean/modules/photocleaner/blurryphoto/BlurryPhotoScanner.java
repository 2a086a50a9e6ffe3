/*
 * Scores photos for blur and collects the low-scoring ones, notifying registered callbacks on the
 * main thread. scan() looks up each photo's saved score first: photos with a saved score are
 * reported at once, and the rest are queued for worker threads. Each worker scores a thumbnail by
 * counting strong Laplacian edge responses, then posts the saving and reporting of the score to
 * the main looper. A shared countdown of unfinished photos ends the scan, and after it ends the
 * flagged list can be pruned of checked photos, with the stored statistics updated.
 */
package com.fast.clean.modules.photocleaner.blurryphoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import be.cr.adloader.Logger2;
import be.cr.adloader.PhotoItem;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.TaskRunner;

import com.fast.common.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BlurryPhotoScanner {

    private BlockingQueue<PhotoItem> pendingQueue = new LinkedBlockingDeque<PhotoItem>();
    private volatile boolean running = false;
    private List<ScanCallback> callbacks = new ArrayList<ScanCallback>();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Photos still to be reported in the current scan; each photo decrements it once through
     * checkFinished.
     */
    private volatile AtomicInteger pendingCount = new AtomicInteger(0);
    private int blurryCount = 0;
    /**
     * Photos scoring 200 or less. Only onPhotoScored adds to this list, and it runs only from
     * runnables posted to the main looper.
     */
    private List<PhotoItem> blurryPhotos = new ArrayList<>();
    private AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * In-memory copy of the saved scores, keyed by photo path and loaded lazily by
     * loadBlurryValue.
     */
    private HashMap<String, Long> blurryValues = new HashMap<>();


    /**
     * Unlike resetState, this also drops every callback and any runnable still pending on the main
     * handler, so no late result reaches a listener after it.
     */
    public void reset() {
        pendingQueue.clear();
        running = false;
        callbacks.clear();
        handler.removeCallbacksAndMessages(null);
        pendingCount.set(0);
        blurryCount = 0;
        blurryPhotos.clear();
        finished.set(false);
        blurryCount = 0;
        blurryValues.clear();
    }

    public void addCallback(ScanCallback callback) {
        if (callback != null && callbacks != null) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ScanCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    public List<PhotoItem> getBlurryPhotos() {
        return blurryPhotos;
    }

    public int getBlurryCount() {
        return blurryCount;
    }

    /**
     * Runs the lookup loop on the calling thread, which sleeps 20 ms for each photo that has a
     * saved score.
     */
    public void scan(final List<PhotoItem> photos) {

        resetState();

        pendingCount.set(photos.size());
        Logger2.log("Photo", "calculatePictureCount==" + pendingCount);

        // An empty list still goes through checkFinished, so listeners get onScanFinished.
        if (pendingCount.get() == 0) {
            checkFinished();
            return;
        }
        Logger2.log("Photo", "start CreateProductTask");
        running = true;

        // start scan worker
        int threadCount = (Runtime.getRuntime().availableProcessors() + 1) / 2;
        for (int i = 0; i < threadCount; i++) {
            TaskRunner.execute(new ScanWorker());
        }

        for (final PhotoItem photo : photos) {
            if (!running) {
                break;
            }
            final double blurriness = loadBlurryValue(App.get(), photo.getPath());
            // 1000000 is what loadBlurryValue returns when no score is saved, so only those photos
            // are queued for computation.
            if (blurriness != 1000000) {
                SystemClock.sleep(20);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPhotoScored(photo, blurriness);
                    }
                });
                Logger2.log("checkIfFinished local photo");
                checkFinished();
            } else {
                pendingQueue.add(photo);
            }
        }
        // When every photo had a saved score, nothing is queued, and this lets the idle workers
        // leave their loop.
        if (pendingQueue.isEmpty()) {
            running = false;
        }
    }

    /**
     * Returns the number of interior pixels whose Laplacian response exceeds 100 in magnitude, so
     * a higher count means more sharp edges.
     */
    private double computeBlurriness(PhotoItem item) {
        Bitmap bitmap = null;
        Bitmap scaledBitmap = null;

        bitmap = MediaStore.Images.Thumbnails.getThumbnail(App.get().getContentResolver(), item.getId(), MediaStore.Images.Thumbnails.MINI_KIND, null);

        // Scales the shorter side to 64 and keeps the aspect ratio: 512x384 gives aspect 1.333 and
        // 85x64, while 384x512 gives 64x85.
        int width = 64;
        int height = 64;
        float aspect = (float) bitmap.getWidth() / bitmap.getHeight();
        if (aspect > 1.0f) {
            width = Math.round(width * aspect);
        } else {
            height = Math.round(height / aspect);
        }

        scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

        double blurriness = 0;
        if (scaledBitmap != null) {
            int rows = scaledBitmap.getWidth();
            int cols = scaledBitmap.getHeight();

            // Laplacian kernel; counts the pixels with a strong edge response
            int[][] intensities = new int[][]{
                    {0, 1, 0},
                    {1, -4, 1},
                    {0, 1, 0},
            };
            int sum;
            // Skips the one-pixel border so the 3x3 window stays inside the bitmap; an 85x64 image
            // has at most 83*62 = 5146 counted pixels.
            for (int y = 1; y < cols - 1; y++) {
                for (int x = 1; x < rows - 1; x++) {
                    sum = 0;
                    for (int matY = -1; matY <= 1; matY++) {
                        for (int matX = -1; matX <= 1; matX++) {
                            sum += toGray(scaledBitmap.getPixel(x + matX, y + matY)) * intensities[matX + 1][matY + 1];
                        }
                    }

                    if (sum > 100 || sum < -100) {
                        blurriness++;
                    }
                }
            }

            scaledBitmap.recycle();
        }

        bitmap.recycle();

        return blurriness;
    }

    /**
     * Flags photos with 200 or fewer strong edges. Every callback gets onPhotoUpdated, and gets
     * onPhotoAnalyzed only for a flagged photo.
     */
    private void onPhotoScored(PhotoItem item, double blurriness) {
        Logger2.log("BlurryTag", item.getPath() + " blurry value:" + blurriness);
        if (blurriness <= 200) {
            item.setChecked(true);
            blurryPhotos.add(item);
            blurryCount++;
        }

        if (callbacks != null) {
            for (ScanCallback callback : callbacks) {
                callback.onPhotoUpdated(item);
                if (blurriness <= 200) {
                    callback.onPhotoAnalyzed(item);
                }
            }
        }
    }

    /**
     * Polls the shared queue until running turns false, so each photo is scored by exactly one
     * worker.
     */
    public class ScanWorker implements Runnable {
        @Override
        public void run() {
            while (running) {
                // poll does not block, so an empty queue costs a 20 ms sleep and a fresh check of
                // running rather than a wait that could never end.
                final PhotoItem photo = pendingQueue.poll();
                if (photo == null) {
                    Logger2.log("Photo", "take null from blurryPhotoQueue, waiting...");
                    SystemClock.sleep(20);
                    continue;
                }
                Logger2.log("Photo", "updateMessageM picId= " + photo.getId());
                try {
                    // Listeners hear about the photo before its score is computed, and they hear
                    // again from onPhotoScored once it is scored.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                for (ScanCallback callback : callbacks) {
                                    callback.onPhotoUpdated(photo);
                                }
                            }
                        }
                    });
                    photo.setBlurryValue(computeBlurriness(photo));
                } catch (final Throwable th) {
                    // On failure the photo still goes through checkFinished below, so the scan can
                    // still end. The failure score is set here, before it is read below.
                    photo.setBlurryValue(100000);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                for (ScanCallback callback : callbacks) {
                                    callback.onPhotoUpdated(photo);
                                }
                            }
                        }
                    });

                    Logger2.error(th.toString());
                }

                // A failed photo gets 100000, which is above 200 and so is not flagged. It is also
                // saved, so later scans treat it as already scored and don't compute it again.
                final double blurriness = photo.getBlurryValue();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveBlurryValue(App.get(), blurriness, photo.getPath());
                        onPhotoScored(photo, blurriness);
                    }
                });

                checkFinished();
            }
        }
    }

    /**
     * An empty scan starts the count at 0, so the decrement gives -1, which also ends the scan.
     */
    private void checkFinished() {
        int left = pendingCount.decrementAndGet();
        Logger2.log("checkIfFinished===" + " calculatePictureCount=" + pendingCount.get());
        Logger2.log("checkIfFinished===" + " threadFlag=" + running);
        if (left == 0 || left == -1) {
            finished.set(true);
            running = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted after every score, so the stats count the last photo too.
                    saveStats(true);
                    for (ScanCallback callback : callbacks) {
                        callback.onScanFinished();
                    }
                }
            });
        }
    }

    private void resetState() {
        pendingQueue.clear();
        blurryCount = 0;
        finished.set(false);
        if (blurryPhotos != null) {
            blurryPhotos.clear();
        } else {
            blurryPhotos = new ArrayList<>();
        }
        if (blurryValues != null) {
            blurryValues.clear();
        }
    }

    public boolean isFinished() {
        return finished.get();
    }

    /**
     * Treats checked photos as deleted: each one leaves the list and loses its saved score, so it
     * is scored again if its path shows up in a later scan. The count then follows the list size.
     */
    public List<PhotoItem> removeDeletedPhotos() {
        if (blurryPhotos != null && blurryPhotos.size() > 0) {
            Iterator<PhotoItem> iterator = blurryPhotos.iterator();
            while (iterator.hasNext()) {
                PhotoItem item = iterator.next();
                if (item.isChecked()) {
                    iterator.remove();
                    removeBlurryValue(App.get(), item.getPath());
                }
            }
            blurryCount = blurryPhotos.size();
        }

        // Passing false refreshes the count and size but leaves the last scan time unchanged.
        saveStats(false);
        return blurryPhotos;
    }

    /**
     * Checks exactly the photos whose id matches one in the selection and unchecks the rest. When
     * the selection is null or empty, the existing checks stay as they are, and
     * removeDeletedPhotos still removes the checked ones.
     */
    public List<PhotoItem> updateSelection(List<PhotoItem> selected) {
        if (blurryPhotos != null && blurryPhotos.size() > 0 && selected != null && selected.size() > 0) {
            for (PhotoItem task : blurryPhotos) {
                task.setChecked(false);
                for (PhotoItem selectedTask : selected) {
                    if (task.getId() == selectedTask.getId()) {
                        task.setChecked(true);
                    }
                }
            }
        }
        blurryPhotos = removeDeletedPhotos();
        return blurryPhotos;
    }

    /**
     * Stores the number and total byte size of the flagged photos; the last scan time is stored
     * only when a scan ends.
     */
    private void saveStats(boolean scanFinished) {
        long totalSize = 0;
        if (blurryPhotos != null) {
            for (PhotoItem photo : blurryPhotos) {
                totalSize += photo.getSize();
            }
        }
        PrefUtil.put("duplicate_photo_can_scan", false);

        PrefUtil.put("blurry_photo_count", blurryCount);
        PrefUtil.put("blurry_photo_size", totalSize);

        if (scanFinished) {
            PrefUtil.put("scan_photo_last_time", System.currentTimeMillis());
        }
    }

    public interface ScanCallback {
        void onScanFinished();

        void onPhotoAnalyzed(PhotoItem item);

        void onPhotoUpdated(PhotoItem item);
    }

    /**
     * Weighted luma: pure red 0xFFFF0000 gives 255*0.3 = 76.5, which truncates to 76.
     */
    public static int toGray(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;

        return (int) (g * 0.59 + r * 0.3 + b * 0.11);
    }

    /**
     * Stores the score cut to a long under the photo path. apply writes the value in the
     * background.
     */
    public void saveBlurryValue(Context context, double value, String link) {
        SharedPreferences prefs = context.getSharedPreferences("mediaphoto_blurry_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(link, (long) value);
        editor.apply();
    }

    /**
     * Reloads the whole preference map whenever the cache is empty, so after resetState clears it
     * the first lookup of a scan reads the saved scores again.
     */
    private double loadBlurryValue(Context context, String link) {
        if (blurryValues == null || blurryValues.size() == 0) {
            blurryValues = (HashMap<String, Long>) context.getSharedPreferences("mediaphoto_blurry_list", Context.MODE_PRIVATE).getAll();
        }
        if (blurryValues.containsKey(link)) {
            return blurryValues.get(link);
        } else {
            // no cached value for this photo
            return 1000000;
        }
    }

    public void removeBlurryValue(Context context, String link) {
        SharedPreferences prefs = context.getSharedPreferences("mediaphoto_blurry_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(link);
        editor.apply();
    }
}
