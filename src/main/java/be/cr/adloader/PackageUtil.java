package be.cr.adloader;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.fast.common.App;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Package lists the boost and clean features consult. The user's own boost whitelist is kept
 * apart, in the "white_list" preferences.
 */
public class PackageUtil {

    /**
     * System parts that must keep running: stopping them breaks calls, the status bar or sign-in.
     */
    private static final List<String> SYSTEM_PACKAGES = Arrays.asList(
            "android",
            "system",
            "com.android.systemui",
            "com.android.phone",
            "com.android.server.telecom",
            "com.android.providers.telephony",
            "com.android.providers.contacts",
            "com.android.providers.media",
            "com.android.providers.settings",
            "com.android.providers.downloads",
            "com.android.settings",
            "com.android.bluetooth",
            "com.android.nfc",
            "com.android.location.fused",
            "com.android.inputmethod.latin",
            "com.android.keychain",
            "com.android.externalstorage",
            "com.android.shell",
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.google.process.gapps",
            "com.google.android.inputmethod.latin");

    /**
     * How far back an app counts as recently used.
     */
    private static final long RECENT_WINDOW_MILLIS = 10 * 60 * 1000L;

    /**
     * Packages never stopped or counted as junk: the system parts above, this app, and every
     * enabled keyboard.
     */
    public static Set<String> getProtectedPackages() {
        Set<String> packages = new HashSet<>(SYSTEM_PACKAGES);
        Context context = App.get();
        packages.add(context.getPackageName());
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
                    packages.add(info.getPackageName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packages;
    }

    /**
     * Every package with a home screen activity.
     */
    public static Set<String> getHomePackages() {
        Set<String> packages = new HashSet<>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> infos = App.get().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            if (info.activityInfo != null) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }

    /**
     * The launcher the home key opens, or null when none is set as default (the system then
     * answers with its chooser, package "android").
     */
    public static String getDefaultLauncherPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    /**
     * Apps used in the last ten minutes. The user is likely to return to them, so the boost
     * leaves them for last. Needs usage access; without it the set is empty.
     */
    public static Set<String> getRecentPackages() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return Collections.emptySet();
        }
        Set<String> packages = new HashSet<>();
        try {
            UsageStatsManager usm = (UsageStatsManager) App.get().getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm == null) {
                return packages;
            }
            long now = System.currentTimeMillis();
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - RECENT_WINDOW_MILLIS, now);
            if (stats != null) {
                for (UsageStats stat : stats) {
                    if (now - stat.getLastTimeUsed() <= RECENT_WINDOW_MILLIS && stat.getTotalTimeInForeground() > 0) {
                        packages.add(stat.getPackageName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packages;
    }
}
