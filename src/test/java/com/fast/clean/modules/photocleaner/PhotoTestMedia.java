package com.fast.clean.modules.photocleaner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;


import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Test support: a small MediaStore images provider (authority "media") over real files, and the
 * four pictures of the photo tests: two near-identical ones (the second at twice the resolution,
 * so it is the best), one blurred and one sharp distinct picture.
 */
public class PhotoTestMedia extends ContentProvider {

    static final String[] COLUMNS = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};

    private final List<Object[]> rows = new ArrayList<>();
    private long nextId = 1;

    File alike, alikeBest, blurred, distinct;

    /** Registers the provider and puts the four pictures into it. */
    static PhotoTestMedia install() throws IOException {
        PhotoTestMedia media = Robolectric.setupContentProvider(PhotoTestMedia.class, MediaStore.AUTHORITY);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        BufferedImage pattern = blocks(256, 4, 1);
        BufferedImage larger = blocks(512, 8, 1);
        larger.setRGB(0, 0, 0xFF808080);
        media.alike = media.add(pattern, new File(dir, "alike.png"));
        media.alikeBest = media.add(larger, new File(dir, "alike_best.png"));
        media.blurred = media.add(blur(blocks(256, 4, 3), 12), new File(dir, "blurred.png"));
        media.distinct = media.add(blocks(256, 4, 2), new File(dir, "distinct.png"));
        // The native graphics runtime (decoding, scaling, ImageDecoder thumbnails) must first be
        // used on the test thread: set up from a background thread it aborts the JVM
        // (JniConstants cannot find java.nio classes there).
        FileInputStream in = new FileInputStream(media.distinct);
        Bitmap warmUp = BitmapFactory.decodeStream(in);
        in.close();
        Bitmap.createScaledBitmap(warmUp, 9, 8, true).getPixel(0, 0);
        MediaStore.Images.Thumbnails.getThumbnail(media.getContext().getContentResolver(), 1,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
        return media;
    }

    /** Runs the main looper until both scans of PhotoScanManager are over. */
    static void awaitScans() {
        PhotoScanManager manager = PhotoScanManager.getInstance();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (manager.getSimilarPhotoScanUtil().isScanDone() && manager.getBlurryPhotoScanner().isFinished()) {
                SystemClock.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            SystemClock.sleep(20);
        }
        fail("photo scans did not finish");
    }

    private File add(BufferedImage image, File file) throws IOException {
        ImageIO.write(image, "png", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.Images.Media.WIDTH, image.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, image.getHeight());
        getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Random black and white squares of the given cell size; the same seed gives the same picture. */
    private static BufferedImage blocks(int size, int cell, long seed) {
        Random random = new Random(seed);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y += cell) {
            for (int x = 0; x < size; x += cell) {
                int color = random.nextBoolean() ? 0xFFFFFF : 0x000000;
                for (int dy = 0; dy < cell; dy++) {
                    for (int dx = 0; dx < cell; dx++) {
                        image.setRGB(x + dx, y + dy, color);
                    }
                }
            }
        }
        return image;
    }

    /** Box blur of the given radius. */
    private static BufferedImage blur(BufferedImage source, int radius) {
        int size = source.getWidth();
        BufferedImage out = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int sum = 0;
                int count = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        int sx = Math.min(size - 1, Math.max(0, x + dx));
                        int sy = Math.min(size - 1, Math.max(0, y + dy));
                        sum += source.getRGB(sx, sy) & 0xFF;
                        count++;
                    }
                }
                int gray = sum / count;
                out.setRGB(x, y, (gray << 16) | (gray << 8) | gray);
            }
        }
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        long id = uri.getPathSegments().size() > 3 ? ContentUris.parseId(uri) : -1;
        for (Object[] row : rows) {
            if (id >= 0 && (Long) row[0] != id) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                for (int c = 0; c < COLUMNS.length; c++) {
                    if (COLUMNS[c].equals(columns[i])) {
                        values[i] = row[c];
                    }
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Object[] row = new Object[COLUMNS.length];
        row[0] = nextId++;
        for (int c = 1; c < COLUMNS.length; c++) {
            row[c] = values.get(COLUMNS[c]);
        }
        rows.add(row);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (Long) row[0]);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = ContentUris.parseId(uri);
        for (Object[] row : rows) {
            if ((Long) row[0] == id) {
                rows.remove(row);
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        for (Object[] row : rows) {
            if ((Long) row[0] == ContentUris.parseId(uri)) {
                return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }
}
