/*
 * Groups an app's leftover files under one label, yet measures and deletes just the single stored
 * path. Size is measured on the first getSize and cached until resetSize. clean deletes the path
 * and records the deletion in JunkDatabase.
 */
package be.cr.adloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.fast.boost.junk.cleaner.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  残留垃圾，可能对应多个文件（夹），但是只有一个文件路径用于计算大小
 */

public class ResidualJunk extends JunkItem {
    public List<String> files;
    public String label;
    public String path;  //路径只保留一个
    boolean sizeLoaded;

    public ResidualJunk(Context context, String file, String label, String path) {
        this.type = JunkType.RESIDUALJUNK;
        this.context = context;
        this.files = new ArrayList<>();
        // files starts with the constructor's single entry, and callers can add more through the
        // public list.
        this.files.add(file);
        this.sizeLoaded = false;
        this.label = label;
        this.path = path;

        setSelected(isCleanable());
    }

    @Override
    public void clean() {
        FileUtil.deleteFile(path);

        List<DeleteJunkPath> dataList = new ArrayList<>();
        for (String filename : files) {
            DeleteJunkPath data = new DeleteJunkPath();
            // Every record stores the shared path, with an entry from files as its package name,
            // so N entries give N records that all carry the same path.
            data.setPath(path);
            data.setCreateTime(System.currentTimeMillis());
            data.setPackageName(filename);
            dataList.add(data);
        }
        // Records older than 24 hours (86,400,000 ms) are pruned before the new ones are inserted.
        long before = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
        JunkDatabase.getInstance().getDeleteJunkPathDao().deleteOlderThan(before);
        JunkDatabase.getInstance().getDeleteJunkPathDao().insertAll(dataList);
    }

    @Override
    public long getSize() {
        if(!sizeLoaded) {
            // An empty path marks the size as loaded without measuring, so size keeps its earlier
            // value until resetSize.
            if(!TextUtils.isEmpty(path)) {
                size = SizeFormatter.getPathSize(path);
            }
            sizeLoaded = true;
        }

        return (long)(sizeMultiplier * size);
    }

    public void resetSize() {
        sizeLoaded = false;
    }

    @Override
    public String getPath() {
        return path;
    }


    @Override
    public boolean isCleanable() {
        return true;
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public Bitmap getIcon() {
       // The icon is decoded again on every call; nothing is cached.
       return  BitmapFactory.decodeResource(context.getResources(), R.drawable.iy);
    }

    @Override
    public Drawable getIconDrawable() {
        return context.getResources().getDrawable(R.drawable.iy);
    }
}
