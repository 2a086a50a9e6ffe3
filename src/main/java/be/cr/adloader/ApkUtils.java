package be.cr.adloader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.fast.common.App;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Icons for the APK files ApkFileManager found.
 */
public final class ApkUtils {

    /** Path of the APK file found for each "package|version". */
    private static final Map<String, String> FOUND = new ConcurrentHashMap<>();

    private ApkUtils() {
    }

    static void remember(String packageName, String versionName, String path) {
        FOUND.put(packageName + "|" + versionName, path);
    }

    /**
     * The icon inside the APK file found for this package and version, or, failing that, the
     * installed app's icon; null when there is neither.
     */
    public static Bitmap loadIcon(String packageName, String versionName) {
        if (packageName == null) return null;
        PackageManager pm = App.get().getPackageManager();
        String path = FOUND.get(packageName + "|" + versionName);
        if (path != null) {
            PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
            if (archive != null && archive.applicationInfo != null) {
                archive.applicationInfo.sourceDir = path;
                archive.applicationInfo.publicSourceDir = path;
                Bitmap icon = IconProvider.getInstance().loadIcon(archive.applicationInfo);
                if (icon != null) return icon;
            }
        }
        try {
            ApplicationInfo installed = pm.getApplicationInfo(packageName, 0);
            return IconProvider.getInstance().loadIcon(installed);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
