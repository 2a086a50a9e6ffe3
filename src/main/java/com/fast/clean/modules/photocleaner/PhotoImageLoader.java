package com.fast.clean.modules.photocleaner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import be.cr.adloader.Logger2;
import be.cr.adloader.PhotoItem;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads photos into ImageViews off the main thread, sampled down to about the size shown, with a
 * memory cache. A view remembers the last photo asked for it (its tag), so a recycled grid cell
 * only shows the photo it was last bound to.
 */
public class PhotoImageLoader {

    private static final int THUMBNAIL_SIZE = 256;

    private static PhotoImageLoader instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final LruCache<String, Bitmap> cache;

    private PhotoImageLoader(Context context) {
        this.context = context.getApplicationContext();
        int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(kb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized PhotoImageLoader with(Context context) {
        // A new application (a restarted process) gets a new instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PhotoImageLoader(context);
        }
        return instance;
    }

    /** A grid thumbnail of the photo's file. */
    public void load(Activity activity, PhotoItem item, ImageView view) {
        load(item.getPath(), THUMBNAIL_SIZE, view);
    }

    /** A grid thumbnail of the file at path. */
    public void load(String path, ImageView view) {
        load(path, THUMBNAIL_SIZE, view);
    }

    /** The file at path, sampled to the screen size. */
    public void loadUrl(String path, ImageView view) {
        load(path, screenSize(), view);
    }

    /** The image behind a content or file Uri, sampled to the screen size. */
    public void loadUri(Activity activity, Uri uri, ImageView view) {
        load(uri == null ? null : uri.toString(), screenSize(), view);
    }

    private int screenSize() {
        return Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    private void load(final String source, final int size, final ImageView view) {
        final String key = source + "@" + size;
        view.setTag(key);
        if (source == null) {
            view.setImageDrawable(null);
            return;
        }
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(source, size);
                if (bitmap == null) {
                    return;
                }
                cache.put(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String source, int size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeStream(source, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return decodeStream(source, options);
        } catch (Exception e) {
            Logger2.error("decode " + source + " failed: " + e);
            return null;
        }
    }

    private Bitmap decodeStream(String source, BitmapFactory.Options options) throws Exception {
        InputStream in = source.startsWith("content:") || source.startsWith("file:")
                ? context.getContentResolver().openInputStream(Uri.parse(source))
                : new FileInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
