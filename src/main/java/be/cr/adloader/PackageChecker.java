package be.cr.adloader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fast.common.App;

/**
 * Facts about an installed package.
 */
public final class PackageChecker {

    private PackageChecker() {
    }

    /** Whether the package is part of the system image; false if it is not installed. */
    public static boolean isSystemApp(String packageName) {
        try {
            ApplicationInfo info = App.get().getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
