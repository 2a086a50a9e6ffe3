package be.cr.adloader;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fast.common.App;

/**
 * Loads app icons as bitmaps.
 */
public class IconProvider {

    private static final int DEFAULT_SIZE = 96;
    private static final IconProvider INSTANCE = new IconProvider();

    public static IconProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The icon of an installed app, or of an APK file when info's sourceDir and publicSourceDir
     * name that file; null if it cannot be loaded.
     */
    public Bitmap loadIcon(ApplicationInfo info) {
        try {
            Drawable drawable = App.get().getPackageManager().getApplicationIcon(info);
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
