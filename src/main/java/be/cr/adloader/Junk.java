package be.cr.adloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * JunkItem implements this, and JunkItem.isEmpty treats a getSize of 0 as nothing to clean.
 */
public interface Junk {
    String getName();


    /**
     * get bitmap icon
     */
    Bitmap getIcon();

    /**
     * get drawable icon
     */
    Drawable getIconDrawable();

    /**
     * check item is cleanable
     *
     * @return true if item is cleanable
     */
    boolean isCleanable();


    /**
     * get item size
     *
     * @return item size
     */
    long getSize();
}
