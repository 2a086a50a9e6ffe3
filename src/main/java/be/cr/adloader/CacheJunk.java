/*
 * Collects cache paths into one item that is attributed to the "android" package and deleted as a
 * whole. resolvePaths adds each path along with its measured size, and clean deletes every
 * collected path. The reported size is the multiplier applied to the running total plus the extra
 * size set from outside.
 */
package be.cr.adloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.fast.boost.junk.cleaner.R;

public class CacheJunk extends AppJunk {
    private long extraSize = 0;

    public CacheJunk(Context context) {
        super(context, "android", null, null, null, 0, 0);
        // Size starts at 1, so measured path sizes are added on top of a base of 1.
        size = 1;
    }

    /**
     * resolvePaths, getSize and clean share the instance lock, so a path cannot be added while a
     * clean or a size read is running.
     */
    public synchronized void resolvePaths(String path) {
        this.resolvedPaths.add(path);
        size += SizeFormatter.getPathSize(path);
    }

    @Override
    public synchronized long getSize() {
        return (long)(sizeMultiplier * (extraSize + size));
    }

    public void setExtraSize(long extraSize) {
        this.extraSize = extraSize;
    }


    @Override
    public String getName() {
        return context.getString(R.string.pt);
    }

    @Override
    public Bitmap getIcon() {
        if(icon == null) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.a2);
        }
        return icon;
    }

    @Override
    public Drawable getIconDrawable() {
        if(iconDrawable == null) {
            iconDrawable = context.getResources().getDrawable(R.mipmap.a2);
        }
        return iconDrawable;
    }

    @Override
    public synchronized void clean() {
        for(String path : resolvedPaths) {
            FileUtil.deleteFile(path);
        }
    }

    @Override
    public boolean isCleanable() {
        return true;
    }
}
