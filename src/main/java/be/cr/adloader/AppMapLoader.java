package be.cr.adloader;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The installed apps by package name.
 */
public class AppMapLoader {

    private AppMapLoader() {
    }

    public static HashMap<String, AppEntry> load(Context context) {
        HashMap<String, AppEntry> map = new HashMap<>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            map.put(info.packageName, new AppEntry(context, info.packageName));
        }
        return map;
    }
}
