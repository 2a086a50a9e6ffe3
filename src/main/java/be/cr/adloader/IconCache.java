package be.cr.adloader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * App icons by package name, loaded once from the PackageManager and kept until release(), so
 * app grids and lists that rebind their rows do not load the same icon again.
 */
public class IconCache {

    private static IconCache sInstance;

    private final Map<String, Drawable> icons = new HashMap<>();

    private IconCache() {
    }

    public static synchronized IconCache getInstance() {
        if (sInstance == null) {
            sInstance = new IconCache();
        }
        return sInstance;
    }

    /**
     * The app's icon, or the system's default app icon when it cannot be loaded.
     */
    public Drawable getIcon(PackageManager pm, ApplicationInfo info) {
        synchronized (icons) {
            Drawable icon = icons.get(info.packageName);
            if (icon != null) {
                return icon;
            }
        }
        Drawable icon;
        try {
            icon = info.loadIcon(pm);
        } catch (Exception e) {
            icon = pm.getDefaultActivityIcon();
        }
        synchronized (icons) {
            icons.put(info.packageName, icon);
        }
        return icon;
    }

    /**
     * Drops every cached icon.
     */
    public void release() {
        synchronized (icons) {
            icons.clear();
        }
    }
}
