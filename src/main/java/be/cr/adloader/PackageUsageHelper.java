package be.cr.adloader;

import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import java.io.File;

/**
 * App sizes from Android 8 on, which come from StorageStatsManager and need usage access.
 */
public class PackageUsageHelper {

    private static final PackageUsageHelper INSTANCE = new PackageUsageHelper();

    private PackageUsageHelper() {
    }

    /** Whether this app may read other apps' storage stats. */
    public boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** Opens the system screen where the user grants usage access. */
    public void requestUsageAccess(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sizes of one package. Without usage access, or below Android 8, the code size is the size of
     * the package's APK and the data size is 0.
     */
    public Stats query(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new Stats(0L, 0L);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageStatsManager manager =
                        (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats stats = manager.queryStatsForPackage(info.storageUuid, packageName,
                        Process.myUserHandle());
                return new Stats(stats.getAppBytes(), stats.getDataBytes());
            } catch (Exception e) {
                Log.w("PackageUsageHelper", "no storage stats for " + packageName + ": " + e);
            }
        }
        return new Stats(apkSize(info), 0L);
    }

    static long apkSize(ApplicationInfo info) {
        long size = 0L;
        if (info.sourceDir != null) {
            size += new File(info.sourceDir).length();
        }
        if (info.splitSourceDirs != null) {
            for (String split : info.splitSourceDirs) {
                size += new File(split).length();
            }
        }
        return size;
    }

    /**
     * Sizes of one package: code (APKs) and data, cache included.
     */
    public static class Stats {
        private final long codeSize;
        private final long dataSize;

        Stats(long codeSize, long dataSize) {
            this.codeSize = codeSize;
            this.dataSize = dataSize;
        }

        public static PackageUsageHelper getInstance() {
            return INSTANCE;
        }

        public long getCodeSize() {
            return codeSize;
        }

        /** Data size; it already includes the cache. */
        public long getDataSize() {
            return dataSize;
        }
    }
}
