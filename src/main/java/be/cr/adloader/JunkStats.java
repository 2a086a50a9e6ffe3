/*
 * Gathers the device figures the cleaner shows: cleanable junk size, the number of running
 * launchable user apps outside the whitelist, RAM and storage totals, and CPU temperature. It also
 * reports whether each cleaning action is still inside its cooldown window. Every cooldown check
 * follows one pattern. It reads an interval from ConfigFacade's app config and a last-run
 * timestamp from SettingsStore. It is true while the time since that run is shorter than the
 * interval.
 */
package be.cr.adloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.storage.JunkScanActivity;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

import java.util.HashSet;
import java.util.Set;

/**
 *  垃圾统计
 */

public class JunkStats {
    private static int lastUserAppCount = -1;
    private static final Object lock = new Object();

    public static long getCleanableSize() {
        return JunkCleanService.getJunkSize(JunkScanActivity.isNeedShowRAM());
    }


    /**
     * 统计未加入白名单的正在运行的用户应用数量
     */
    public static int countUserApps(){
        SharedPreferences preferences = App.get().getSharedPreferences("white_list", Context.MODE_PRIVATE);
        // A missing preference yields an empty set, so no package is skipped as user-selected.
        Set<String> selectedApps = preferences.getStringSet("selected_app_name_set", new HashSet<String>());
        Set<String> whitePackages = PackageUtil.getProtectedPackages();
        String defaultLauncher = PackageUtil.getDefaultLauncherPackage(App.get());
        int count = 0;
        // Passing false drops system apps, and the list holds each launchable running package
        // once; the protected packages and the default launcher are then skipped too.
        for(String packageName : ProcessManager.getInstalledPackages(App.get(), false)) {
            if(selectedApps.contains(packageName)) continue;
            if(whitePackages.contains(packageName)) continue;
            if(packageName.equals(defaultLauncher)) continue;
            count++;
        }
        return count;
    }

    public static MemoryInfo getMemoryInfo() {
        long max = com.fast.clean.util.MemoryInfo.getTotalMemory();
        long avail = com.fast.clean.util.MemoryInfo.getAvailableMemory(App.get());
        // Used memory is total minus available; for example, 4096 total and 1024 available give
        // 3072 used.
        long used = max - avail;
        return new MemoryInfo(max, used);
    }

    public static CpuTemperatureInfo getCpuTemperatureInfo() {
        int celsius = CpuTemperatureReader.getCpuTemperature();
        return new CpuTemperatureInfo(celsius);
    }

    public static StorageInfo getStorageInfo() {
        long max = 0;
        long used = 0;
        // Below API 26 the totals are summed over every storage path. From API 26 on, the first
        // two entries of getStorageSizes are taken as total and used. A null or shorter array
        // leaves both at 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            for (String path : com.fast.clean.util.StorageUtil.getStoragePaths()) {
                max += com.fast.clean.util.MemoryInfo.getTotalStorage(path);
                used += com.fast.clean.util.MemoryInfo.getTotalStorage(path) - com.fast.clean.util.MemoryInfo.getFreeStorage(path);
            }
        }else {
            long storagesize[] =  com.fast.clean.util.StorageUtil.getStorageSizes(App.get());
            if(storagesize != null && storagesize.length>=2) {
                max = storagesize[0];
                used = storagesize[1];
            }
        }
        return new StorageInfo(max, used);
    }

    
    public static boolean isJunkCleanCoolDown() {
        long interval = ConfigFacade.getInstance().getAppConfig().getInterval().getJunkClean().getJunkCleanInterval();
        long time =  SettingsStore.getLong("junk_time", 0L);
        // With no stored timestamp the default 0 makes the elapsed time equal to the current epoch
        // milliseconds, so the result is false unless the interval is larger than that. For
        // example, an interval of 600000 and a last run 200000 ms ago give true.
        return System.currentTimeMillis() - time < interval;
    }

    /**
     * 超级加速保护期
     * @return
     */
    public static boolean isBoostProtected() {
        long interval = ConfigFacade.getInstance().getAppConfig().getInterval().getBoostProtect();
        long time =  SettingsStore.getLong("super_boost_time", 0L);
        return System.currentTimeMillis() - time < interval;
    }

    public static boolean isCpuCoolDown() {
        long interval = ConfigFacade.getInstance().getAppConfig().getInterval().getCpuCondition().getCPUCool_time();
        long cpuTime =  SettingsStore.getLong("cpu_time", 0L);
        return System.currentTimeMillis() - cpuTime < interval;
    }

    public static boolean isPhoneBoostCoolDown() {
        long interval = ConfigFacade.getInstance().getAppConfig().getInterval().getPhoneBoost().getBoost_time();
        long phoneBoostCoolDownTime =  SettingsStore.getLong("phone_boost_time", 0L);
        return System.currentTimeMillis() - phoneBoostCoolDownTime < interval;
    }
}
