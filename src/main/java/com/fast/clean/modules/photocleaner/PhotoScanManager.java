package com.fast.clean.modules.photocleaner;

import be.cr.adloader.PhotoItem;
import be.cr.adloader.TaskRunner;

import com.fast.clean.modules.photocleaner.blurryphoto.BlurryPhotoScanner;
import com.fast.clean.modules.photocleaner.similarphoto.ScanSimilarPhotoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shared similar and blurry scanners, so the overview and the detail screens follow the
 * same scan. start reads the photos from MediaStore and runs both scans in the background, each on
 * its own copies of the photos so that their checked states stay apart.
 */
public class PhotoScanManager {

    private static PhotoScanManager instance;

    private final ScanSimilarPhotoUtil similarPhotoScanner = new ScanSimilarPhotoUtil();
    private final BlurryPhotoScanner blurryPhotoScanner = new BlurryPhotoScanner();
    private final PhotoCleaner photoCleaner = new PhotoCleaner();

    public static synchronized PhotoScanManager getInstance() {
        if (instance == null) {
            instance = new PhotoScanManager();
        }
        return instance;
    }

    /** Drops both scanners' results and listeners. */
    public void reset() {
        similarPhotoScanner.reset();
        blurryPhotoScanner.reset();
    }

    public void addSimilarListener(ScanSimilarPhotoUtil.SimilarPhotoScanListener listener) {
        similarPhotoScanner.addListener(listener);
    }

    public void addBlurryCallback(BlurryPhotoScanner.ScanCallback callback) {
        blurryPhotoScanner.addCallback(callback);
    }

    public void start() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                List<PhotoItem> photos = photoCleaner.loadPhotos();
                final List<PhotoItem> blurryPhotos = new ArrayList<>();
                for (PhotoItem photo : photos) {
                    blurryPhotos.add(photo.copy());
                }
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        blurryPhotoScanner.scan(blurryPhotos);
                    }
                });
                similarPhotoScanner.scan(photos);
            }
        });
    }

    public ScanSimilarPhotoUtil getSimilarPhotoScanUtil() {
        return similarPhotoScanner;
    }

    public BlurryPhotoScanner getBlurryPhotoScanner() {
        return blurryPhotoScanner;
    }

    public PhotoCleaner getPhotoCleaner() {
        return photoCleaner;
    }
}
