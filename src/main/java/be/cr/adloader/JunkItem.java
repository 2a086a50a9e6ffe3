/*
 * Base for junk entries. It keeps the context, icon caches, raw size, selection state, junk type
 * and a size multiplier that subclasses apply in getSize, while subclasses supply cleaning and a
 * path.
 */
package be.cr.adloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * item abstract class
 */
public abstract class JunkItem implements Junk {
    protected Context context;

    protected Bitmap icon = null;
    protected Drawable iconDrawable = null;
    protected long size = 0;
    private boolean selected = false;
    protected JunkType type = JunkType.APPCACHE;
    /**
     * Defaults to 1.2, so reported sizes are 20% above the measured bytes unless setSizeMultiplier
     * changes it.
     */
    protected float sizeMultiplier = 1.2f;


    /**
     * clean files
     */
    public abstract void clean();


    public abstract String getPath();

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void recycleIcon() {
        // Only a live bitmap is recycled and dropped; an already recycled one is left in place.
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
            icon = null;
        }
    }

    public JunkType getType() {
        return type;
    }

    public boolean isEmpty() {
        // Checks the scaled size, which with a nonzero multiplier is zero only when the raw size
        // is zero.
        return getSize() == 0;
    }

    public void setSizeMultiplier(float multiplier) {
        this.sizeMultiplier = multiplier;
    }
}
