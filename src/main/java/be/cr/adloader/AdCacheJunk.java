/*
 * Represents one ad-cache junk entry whose files can span several paths. The byte total is added
 * up as paths are added and is scaled by the inherited sizeMultiplier when read. clean deletes
 * every collected path, and because the entry is always cleanable it starts out selected.
 */
package be.cr.adloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.fast.boost.junk.cleaner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ad cache junk item
 */
public class AdCacheJunk extends JunkItem {

    public String name;
    /**
     * Added on top of the summed path sizes in getSize; it stays 0 unless setExtraSize is called.
     */
    private long extraSize = 0;
    //占用存储空间的文件路径
    protected List<String> paths = new ArrayList<>();

    public AdCacheJunk(Context context, String name, String path) {
        this.type = JunkType.ADCACHE;
        this.context = context;
        this.name = name;

        // A null path leaves the entry with no paths and a size of 0 until addPath is used.
        if (path != null) {
            paths.add(path);
            size = size + SizeFormatter.getPathSize(path);
        }

        setSelected(isCleanable());
    }

    public synchronized void addPath(String path) {
        paths.add(path);
        size = size + SizeFormatter.getPathSize(path);
    }

    public List<String> getPaths() {
        return paths;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Bitmap getIcon() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ix);
    }

    @Override
    public Drawable getIconDrawable() {
        return context.getResources().getDrawable(R.drawable.ix);
    }

    @Override
    public boolean isCleanable() {
        return true;
    }

    @Override
    public synchronized long getSize() {
        // Example: 1000 bytes of files plus extraSize 500, with multiplier 1.2, gives (long)
        // 1800.0 = 1800.
        return (long) (sizeMultiplier * (extraSize + size));
    }

    @Override
    public synchronized void clean() {
        for (String path : paths) {
            FileUtil.deleteFile(path);
        }
    }


    @Override//一个广告对象占有的缓存文件有多个  返回其中一个路径
    public synchronized String getPath() {
        // Returns the first path added; an entry with no paths yields the empty string.
        if (paths.size() > 0) {
            return paths.get(0);
        }
        return "";
    }

    public void setExtraSize(long extraSize) {
        this.extraSize = extraSize;
    }
}
