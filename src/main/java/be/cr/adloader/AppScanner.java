package be.cr.adloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.fast.common.App;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps the user installed and finds their sizes.
 */
public final class AppScanner {

    private AppScanner() {
    }

    /**
     * The installed apps other than system apps and this app, with name, version, APK path, icon
     * and install time; sizes are left at 0 for querySize to fill.
     */
    public static List<SizedItem> scanInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<SizedItem> items = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            SizedItem item = new SizedItem();
            item.setPackageName(info.packageName);
            item.setVersionName(info.versionName);
            item.setLabel(String.valueOf(pm.getApplicationLabel(app)));
            item.setSourceDir(app.sourceDir);
            item.setIcon(IconProvider.getInstance().loadIcon(app));
            item.setInstallTime(info.firstInstallTime);
            items.add(item);
        }
        return items;
    }

    /**
     * Finds the code and data size of a package. From Android 8 on the answer comes at once on the
     * calling thread (PackageUsageHelper); below that it comes later on a binder thread.
     */
    public static void querySize(String packageName, final SizeCallback callback) {
        Context context = App.get();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageUsageHelper.Stats stats =
                    PackageUsageHelper.Stats.getInstance().query(context, packageName);
            callback.onSizeCalculated(stats.getCodeSize(), stats.getDataSize());
            return;
        }
        PackageManager pm = context.getPackageManager();
        try {
            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, int.class,
                    IPackageStatsObserver.class);
            method.invoke(pm, packageName, Process.myUid() / 100000, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                    if (succeeded && stats != null) {
                        callback.onSizeCalculated(stats.codeSize + stats.externalCodeSize,
                                stats.dataSize + stats.cacheSize + stats.externalDataSize);
                    } else {
                        callback.onSizeCalculated(0L, 0L);
                    }
                }
            });
        } catch (Exception e) {
            Log.w("AppScanner", "no size for " + packageName + ": " + e);
            long apk = 0L;
            try {
                apk = PackageUsageHelper.apkSize(pm.getApplicationInfo(packageName, 0));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            callback.onSizeCalculated(apk, 0L);
        }
    }
}
