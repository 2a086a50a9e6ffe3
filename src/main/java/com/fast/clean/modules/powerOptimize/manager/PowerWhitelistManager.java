/*
 * Scans installed packages for launchable user apps and splits them into whitelisted and to-clean
 * groups, and keeps a user whitelist in preferences under "pre_key_user_whitelist" as package
 * names each followed by a comma. refreshAsync runs scanLaunchableApps on an io scheduler through
 * TaskRunner, stores the ScanResult in the singleton's result field and then calls
 * buildCleanResult, which reads that field back through getInstance. partitionApps marks each
 * scanned app type 5 when its package is in the list from WhitelistLoader and type 6 otherwise.
 * The static add, remove and load methods edit the stored string, and loadWhitelistedApps also
 * drops entries whose package no longer has a launch intent.
 */
package com.fast.clean.modules.powerOptimize.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import be.cr.adloader.AppEntry;
import be.cr.adloader.ScanModels;
import be.cr.adloader.AppMapLoader;
import be.cr.adloader.TaskRunner;
import be.cr.adloader.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class PowerWhitelistManager {

    /**
     * Created by the first getInstance call; later calls ignore their context argument.
     */
    private static PowerWhitelistManager instance;

    /**
     * Taken from getApplicationContext in the constructor, so the singleton holds the application
     * context rather than the caller's.
     */
    private Context appContext;

    private PowerWhitelistManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static PowerWhitelistManager getInstance(Context context) {
        if (instance == null) {
            instance = new PowerWhitelistManager(context);
        }
        return instance;
    }

    /**
     * Latest scan, null until the first refreshAsync delivers; buildCleanResult returns null while
     * it is null.
     */
    private ScanModels.ScanResult result = null;

    public ScanModels.ScanResult getResult() {
        return result;
    }

    /**
     * Returns at once; the scan runs on Schedulers.io(). The subscriber stores the result before
     * building the clean result, and that order matters because buildCleanResult reads the result
     * back through the singleton.
     */
    public void refreshAsync() {
        TaskRunner.run(new Callable() {
            @Override
            public Object call() throws Exception {
                return loadScan();
            }

            ScanModels.ScanResult loadScan() throws Exception {
                return scanLaunchableApps(appContext);
            }
        }, Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        applyResult((ScanModels.ScanResult) o);
                    }

                    void applyResult(ScanModels.ScanResult scan) {
                        result = scan;

                        buildCleanResult(appContext);
                    }
                });
    }

    /**
     * synchronized, so overlapping scans on this instance run one at a time. A package is skipped
     * when it is this app, when its name contains "launcher", when its label contains "com." or
     * when its name is empty; the rest are kept only if they lack FLAG_SYSTEM and have a launch
     * intent.
     */
    public synchronized ScanModels.ScanResult scanLaunchableApps(Context context) {

        List<AppEntry> user_apps = new ArrayList<AppEntry>();
        List<AppEntry> system_apps = new ArrayList<AppEntry>();

        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> apps = pm.getInstalledPackages(0);
            loadAppMap(context);


            for (PackageInfo i : apps) {
                String label = i.applicationInfo.loadLabel(pm).toString();
                String packageName = i.packageName;
                if (packageName != null
                        && packageName.equals(context.getPackageName())) {
                    continue;
                }
                if (packageName != null
                        && packageName
                        .contains("launcher")) {
                    continue;
                }
                if (label.contains("com.")) {
                    continue;
                }
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }

                // Only user-installed apps that can be launched are collected
                if ((i.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    if (isAppLaunchable(context, packageName)) {
                        user_apps.add(new AppEntry(context, packageName));
                    }
                }

            }
        } catch (Exception e) {
            System.out.print(e.getLocalizedMessage());
        }
        // When an exception is caught, the lists hold only the apps added before it was thrown.
        return new ScanModels.ScanResult(user_apps, system_apps);
    }

    private HashMap<String, AppEntry> loadAppMap(Context context) {
        return AppMapLoader.load(context);
    }

    // The whitelist is stored as package names each followed by a comma
    public static void addToWhitelist(String packageName) {
        String whitelist = PrefUtil.getString(
                "pre_key_user_whitelist", "");
        // The package is appended only when it is not already stored as a whole entry, which keeps
        // duplicates out. For example, "" plus "com.a" gives "com.a,".
        if (!("," + whitelist).contains("," + packageName + ",")) {
            PrefUtil.putString(
                    "pre_key_user_whitelist",
                    whitelist + packageName + ",");
        }
    }

    /**
     * Works on the string with a leading comma so that the first entry also matches as ",pkg,".
     * For example, "com.a,com.b," becomes ",com.a,com.b,", the replace gives ",com.b," and
     * substring(1) stores "com.b,". A package that is not stored leaves the preference untouched.
     */
    public static void removeFromWhitelist(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String whitelist = PrefUtil.getString(
                "pre_key_user_whitelist", "");
        String wrapped = "," + whitelist;
        if (wrapped.contains("," + packageName + ",")) {
            PrefUtil.putString(
                    "pre_key_user_whitelist",
                    wrapped.replace("," + packageName + ",", ",").substring(1));
        }
    }

    /**
     * String.split drops trailing empty strings, so "com.a,com.b," gives two entries. An empty
     * stored value gives one empty string, which callers must skip.
     */
    public static String[] getWhitelist() {
        String wl = PrefUtil.getString(
                "pre_key_user_whitelist", "");
        String[] whitelist = wl.split(",");
        return whitelist;
    }

    /**
     * Returns the stored string unchanged, trailing comma included.
     */
    public static String getWhitelistRaw() {
        String wl = PrefUtil.getString(
                "pre_key_user_whitelist", "");
        return wl;
    }

    /**
     * Returns null when no scan has finished or when the scan has no apps; otherwise the apps are
     * partitioned by partitionApps. The preference is written only when the joined names are
     * non-empty, and each name is followed by a comma to match the stored format.
     */
    public static ScanModels.CleanResult buildCleanResult(Context context) {
        ScanModels.CleanResult cleanResult = null;
        final ScanModels.ScanResult scan = getInstance(context).getResult();
        if (scan == null) return null;
        if (scan.getApps() != null && scan.getApps().size() > 0) {
            cleanResult = partitionApps(scan.getApps(), context);
        }

        if (cleanResult == null) return null;

        cleanResult.setWhitelistApps(new ArrayList<AppEntry>());
        List<AppEntry> whitelist = cleanResult.getWhitelistApps();
        StringBuffer whitelistValue = new StringBuffer();
        if (whitelist != null && whitelist.size() > 0) {
            for (AppEntry i : whitelist) {
                whitelistValue.append(i.getPackageName());
                whitelistValue.append(",");
            }
        }
        if (!TextUtils.isEmpty(whitelistValue)) {
            PrefUtil.putString(
                    "pre_key_user_whitelist",
                    whitelistValue.toString());
        }

        return cleanResult;
    }

    /**
     * Walks the stored entries in order and skips empty ones. A package without a launch intent is
     * removed from the stored string as it is met, and the rest become AppEntry objects in stored
     * order.
     */
    public static List<AppEntry> loadWhitelistedApps(Context context) {
        String[] whitelist = getWhitelist();
        List<AppEntry> whitelistedApps = new ArrayList<AppEntry>();

        for (String packageName : whitelist) {
            if (!"".equals(packageName)) {
                if (!isAppLaunchable(context, packageName)) {
                    removeFromWhitelist(packageName);
                } else {
                    whitelistedApps.add(new AppEntry(
                            context, packageName));
                }
            }
        }
        return whitelistedApps;
    }

    /**
     * True only when PackageManager returns a launch intent for the package; an uninstalled
     * package gives null and so false.
     */
    public static boolean isAppLaunchable(Context context,
                                          String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm
                .getLaunchIntentForPackage(packageName);
        if (intent != null) {
            return true;
        }
        return false;
    }

    /**
     * Builds a map keyed by the trimmed, non-empty names from WhitelistLoader, so duplicates
     * collapse and lookups use the exact package name. Each scanned app is changed in place,
     * getting type 5 and the whitelist list on a match and type 6 and the clean list otherwise.
     * For example, loader names " com.a" and scanned com.a and com.b give whitelist [com.a] and
     * clean [com.b].
     */
    public static ScanModels.CleanResult partitionApps(List<AppEntry> apps,
                                                                      Context context) {
        HashMap<String, AppEntry> ret = new HashMap<String, AppEntry>();
        List<String> white_packages = WhitelistLoader.getInstance().loadWhitelist(context);
        List<AppEntry> whitelist = new ArrayList<AppEntry>();
        List<AppEntry> need_clean_apps = new ArrayList<AppEntry>();

        for (String str : white_packages) {
            String pkg = str.trim();
            if (!TextUtils.isEmpty(pkg)) {
                ret.put(pkg, new AppEntry(context, pkg));
            }
        }

        for (AppEntry app : apps) {
            if (ret.containsKey(app.getPackageName())) {
                app.setType(5);
                whitelist.add(app);
            } else {
                app.setType(6);
                need_clean_apps.add(app);
            }
        }
        return new ScanModels.CleanResult(need_clean_apps, whitelist
        );

    }
}
