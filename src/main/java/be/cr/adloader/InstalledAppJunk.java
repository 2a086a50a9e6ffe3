/*
 * Models a running installed app as memory junk. Its size is whatever memorySize a caller fills
 * in. Cleaning asks the system to kill that package's background processes. Name and path both
 * return the label. Icons are looked up through PackageManager by package name once and then kept.
 */
package be.cr.adloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.fast.clean.util.BitmapUtil;

/**
 *  已安装应用的内存垃圾，为了方便统一处理，也放到了枚举了
 */

public class InstalledAppJunk extends JunkItem {
    
    public String label;
    public int memorySize = 0;
    public String packageName; //package name

    /**
     * Starts with memorySize at 0, so getSize reports 0 until a caller sets memorySize. The item is
     * preselected because isCleanable is always true.
     */
    public InstalledAppJunk(Context context, String name, String packageName) {
        this.type = JunkType.MEMORYJUNK;
        this.context = context;
        this.label = name;
        this.packageName = packageName;
        this.sizeMultiplier = 1f;

        setSelected(isCleanable());
    }

    @Override
    public long getSize() {
        // The reported size is memorySize scaled and truncated to long. For example, a multiplier of
        // 1.0 and a memorySize of 4096 give 4096.
        return (long)(sizeMultiplier * memorySize);
    }

    @Override
    public void clean() {
        // Cleaning goes through ProcessManager.killProcess, which ignores an empty package name.
        ProcessManager.killProcess(packageName);
    }

    @Override
    public String getPath() {
        // The label doubles as the path, so anything that shows a path shows the app's name.
        return getName();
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
        if (icon != null) {
            return icon;
        }

        // Any failure, such as a package that is no longer installed, leaves icon null, and
        // because the cache check tests for null the next call tries again.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            icon = BitmapUtil.drawableToBitmap(pm.getApplicationIcon(applicationInfo));
        } catch (Exception e) {
        }
        return icon;
    }

    @Override
    public Drawable getIconDrawable() {
        if (iconDrawable != null) {
            return iconDrawable;
        }

        ApplicationInfo applicationInfo = null;
        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            // Unlike getIcon, only a missing package is caught here; it returns null without
            // caching, so a later call retries.
            applicationInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        iconDrawable = pm.getApplicationIcon(applicationInfo);
        return iconDrawable;
    }
}
