package be.cr.adloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.fast.clean.util.BitmapUtil;

import java.util.HashMap;

/**
 * One app as the battery saver, its whitelist and the boost whitelist list it (the code also
 * calls it AppItem and AppPowerConsumptionInfo).
 *
 * Built from a package name (battery saver; an empty name makes a section title row) or from a
 * launcher activity (boost whitelist, which reads the public fields).
 */
public class AppEntry {

    /** Launcher activity; set only by the ResolveInfo constructor. */
    public ComponentName componentName;
    public String label;
    /** Launcher icon; set only by the ResolveInfo constructor. */
    public Bitmap icon;
    /** Checked in the boost whitelist grid. */
    public boolean selected;

    private final Context context;
    private final String packageName;
    private Drawable iconDrawable;
    private int type;
    private boolean added;
    private boolean checked;

    /**
     * An app that is not installed (or the empty name of a title row) gets its package name as
     * label and no icon.
     */
    public AppEntry(Context context, String packageName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.packageName = packageName == null ? "" : packageName;
        this.label = this.packageName;
        if (this.packageName.length() > 0) {
            try {
                PackageManager pm = this.context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(this.packageName, 0);
                label = info.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // keeps the package name as label
            }
        }
    }

    /**
     * labelCache, when given, maps component names to labels already loaded.
     */
    public AppEntry(PackageManager pm, ResolveInfo info, IconCache iconCache,
                    HashMap<Object, CharSequence> labelCache) {
        this.context = null;
        this.packageName = info.activityInfo.packageName;
        this.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        CharSequence cached = labelCache != null ? labelCache.get(componentName) : null;
        if (cached == null) {
            cached = info.loadLabel(pm);
            if (labelCache != null) {
                labelCache.put(componentName, cached);
            }
        }
        this.label = cached == null ? packageName : cached.toString();
        if (iconCache != null) {
            this.icon = BitmapUtil.drawableToBitmap(iconCache.getIcon(pm, info.activityInfo.applicationInfo));
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getAppName() {
        return label;
    }

    /**
     * The app icon, loaded on first use; null when the app is not installed.
     */
    public Drawable getIcon() {
        if (iconDrawable == null && context != null && packageName.length() > 0) {
            try {
                iconDrawable = context.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return iconDrawable;
    }

    /**
     * Row type in the whitelist lists: 1 and 2 title rows, 5 an app in the bundled whitelist,
     * 6 any other app.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Added to the whitelist on the add screen. */
    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
