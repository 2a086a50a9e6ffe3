/*
 * Represents one APK file on storage as junk. Its size is measured from the path once, at
 * construction. Cleaning deletes the file and logs whether that worked. The icon drawable is read
 * from the archive itself. Whether the item starts selected and counts as cleanable follows the
 * selectable flag passed in.
 */
package be.cr.adloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

public class ObsoleteApkJunk extends JunkItem {
    public static final String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public String name;
    public String path;
    boolean selectable = true;
    boolean deleted = false;

    public ObsoleteApkJunk(Context context, String name, String path, boolean selectable, boolean deleted) {
        this.type = JunkType.OBSOLUTEAPK;
        this.context = context;
        this.name = name;
        this.path = path;
        this.selectable = selectable;
        this.deleted = deleted;
        // An empty or null path skips measuring, and nothing measures again later, so size
        // reflects the file as it was when this item was built.
        if(!TextUtils.isEmpty(path)) {
            size = SizeFormatter.getPathSize(path);
        }

        setSelected(isCleanable());
        sizeMultiplier = 1f;
    }

    @Override
    public long getSize() {
        return (long)(sizeMultiplier * size);
    }

    @Override
    public void clean() {
        if(FileUtil.deleteFile(path)){
            Logger2.info("[junkclean]obsolete apk deleted:" + path);
        } else {
            Logger2.error("[junkclean]obsolete apk delete failed:" + path);
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public boolean isCleanable() {
        return selectable;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Bitmap getIcon() {
        if (icon != null) {
            return icon;
        }

        return icon;
    }

    @Override
    public Drawable getIconDrawable() {
        if (iconDrawable != null) {
            return iconDrawable;
        }

        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo parses an APK that is not installed, and both source directories
        // are then pointed at the file so PackageManager can load the icon from it. A file that
        // cannot be parsed leaves iconDrawable null, and since null is the cache check, the next
        // call parses again.
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if(info != null){
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            iconDrawable = pm.getApplicationIcon(appInfo);
        }
        return iconDrawable;
    }
}
