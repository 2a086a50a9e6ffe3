/*
 * Finds running third-party apps and their processes, kills background processes, opens an app's
 * system settings page and lists packages. getProcessInfos builds its process list from up to
 * three sources, each tried only while no process outside this app has been found. getRunningApps
 * and getLaunchablePackages both start from that list, and getInstalledPackages narrows
 * getLaunchablePackages further. getPackageInfos works apart from these and reads package names
 * from the pm command's output.
 */
package be.cr.adloader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.fast.common.App;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  进程有关操作
 */

public class ProcessManager {

    /**
     * 获取正在运行的应用，注意，进程名并不一定是应用的包名，故得到正在运行的进程，并不一定是正在运行的app
     */
    public static List<ProcessInfo> getRunningApps(Context context){
        List<ProcessInfo> infos = new ArrayList<>();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ProcessEntry> pis = getProcessInfos(context);
        Set<String> packageNames = new HashSet<>();
        PackageManager pm = context.getPackageManager();
        for(ProcessEntry pi : pis) {
            int pid = pi.getPid();
            try {
                String processName = pi.getProcessName();
                // A process name that is not an installed package throws NameNotFoundException and
                // is skipped, so only processes named exactly like a package get in. Any other
                // exception ends the scan but keeps what was already collected.
                ApplicationInfo info = pm.getApplicationInfo(processName,0);
                ProcessInfo processInfo = new ProcessInfo();
                // This app, protected packages and home launchers are left out.
                if(processName.equals(context.getPackageName()))  {
                    continue;
                }
                if(PackageUtil.getProtectedPackages().contains(processName)) {
                    continue;
                }
                if(PackageUtil.getHomePackages().contains(processName)) {
                    continue;
                }
                processInfo.setPackageName(processName);
                processInfo.setName(info.loadLabel(pm).toString());
                processInfo.setPid(pid);
                // Each entry gets total and per-process CPU time read at that moment, separately
                // for every process.
                processInfo.setTotalCpuTime(CpuMonitor.readTotalCpuTime());
                processInfo.setProcessCpuTime(CpuMonitor.readProcessCpuTime(pid));
                packageNames.add(processName);
                infos.add(processInfo);
            } catch (PackageManager.NameNotFoundException e) {
            }catch (Exception e){
                e.printStackTrace();
                break;
            }
        }

        // Running services then add packages that have a service but were not found by process
        // name, capped at 10000 services. packageNames keeps a package from being listed twice.
        List<ActivityManager.RunningServiceInfo> rss = am.getRunningServices(10000);
        for(ActivityManager.RunningServiceInfo rs: rss){
            int pid = rs.pid;
            // The service's package is used rather than its process name, so apps whose services
            // run in differently named processes are still found.
            String packageName = rs.service.getPackageName();
            if(packageName.equals(context.getPackageName()) || packageNames.contains(packageName)) {
                continue;
            }
            if(PackageUtil.getProtectedPackages().contains(packageName)) {
                continue;
            }
            if(PackageUtil.getHomePackages().contains(packageName)) {
                continue;
            }
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName,0);
                ProcessInfo processInfo = new ProcessInfo();
                processInfo.setName(info.loadLabel(pm).toString());
                processInfo.setPackageName(packageName);
                processInfo.setPid(pid);
                processInfo.setTotalCpuTime(CpuMonitor.readTotalCpuTime());
                processInfo.setProcessCpuTime(CpuMonitor.readProcessCpuTime(pid));
                packageNames.add(packageName);
                infos.add(processInfo);
            } catch (PackageManager.NameNotFoundException e) {
            }catch (Exception e){
                e.printStackTrace();
                break;
            }
        }

        return infos;
    }


    public static List<ProcessEntry> getProcessInfos(Context context) {
        // Entries are keyed by process name, so a later source overwrites an earlier entry with
        // the same name.
        Map<String, ProcessEntry> processes = new HashMap<String, ProcessEntry>();
        // getRunningAppProcesses is only asked up to API 21.
        if (Build.VERSION.SDK_INT <= 21) {
            List<ActivityManager.RunningAppProcessInfo> apList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            if (apList != null && apList.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo p : apList) {
                    if(context.getPackageName().equals(p.processName)) continue;
                    processes.put(p.processName, new ProcessEntry(p.pid, p.processName));
                }
            }
        }
        // RunningProcessSource's records are used up to API 23, and only when the first source
        // found nothing outside this app.
        if (!hasForeignProcess(context, processes.keySet()) && Build.VERSION.SDK_INT <= 23) {
            List<ProcessRecord> lppi = RunningProcessSource.getRecords();
            for (ProcessRecord lr : lppi) {
                if(context.getPackageName().equals(lr.getProcessName())) continue;
                processes.put(lr.getProcessName(), new ProcessEntry(lr.pid, lr.getProcessName()));
            }
        }
        // Running services are the last fallback at any API level, again only if no foreign
        // process has been found yet.
        if (!hasForeignProcess(context, processes.keySet())) {
            ActivityManager sam = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> lservicePro = sam.getRunningServices(Integer.MAX_VALUE);
            if (null != lservicePro) {
                Set<Integer> temp = new HashSet<Integer>();
                for (ActivityManager.RunningServiceInfo srv : lservicePro) {
                    if(context.getPackageName().equals(srv.process)) continue;

                    // Only the first service seen for each pid is recorded, so a process that
                    // hosts several services is added once.
                    if (temp.contains(srv.pid)) {
                        continue;
                    }
                    temp.add(srv.pid);
                    processes.put(srv.process, new ProcessEntry(srv.pid, srv.process));
                }
            }
        }
        // HashMap values come back in no defined order.
        return new ArrayList<ProcessEntry>(processes.values());
    }

    private static boolean hasForeignProcess(Context context, Set<String> processNames) {
        for (String p : processNames) {
            // A name is foreign when it does not start with this app's package name, so this app's
            // own sub-processes do not count; an empty set returns false.
            if (!p.startsWith(context.getPackageName())) return true;
        }
        return false;
    }

    /**
     *
     * @param packageName 包名
     */
    public static void killProcess(String packageName) {
        ActivityManager mActivityManager = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);

        // An empty or null package name is ignored. killBackgroundProcesses only affects
        // background processes and needs the KILL_BACKGROUND_PROCESSES permission.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        mActivityManager.killBackgroundProcesses(packageName);
    }


    /**
     * 打开应用详情设置页
     * @param activity
     * @param packageName  确定包名有效
     */
    public static void openAppSettings(Activity activity, String packageName, boolean isSkipList) {
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The first branch opens the details screen with ACTION_APPLICATION_DETAILS_SETTINGS and a
        // package: URI. The other branch targets the Settings app's details activity directly,
        // with an extra whose key depends on the API level.
        if (Build.VERSION.SDK_INT >= 9) {
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", packageName, null));
        } else {
            String pkgKey = Build.VERSION.SDK_INT == 8 ? "pkg" : "com.android.settings.ApplicationPkgName";
            i.setAction(Intent.ACTION_VIEW);
            i.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            i.putExtra(pkgKey, packageName);
        }

        // Request code 1024 identifies the result in the activity's onActivityResult. The zero
        // transition, together with FLAG_ACTIVITY_NO_ANIMATION, suppresses the animation.
        startActivityForResultSafely(activity, i, 1024);
        activity.overridePendingTransition(0, 0);

        Logger2.info("app of process forceStopApp success: " + packageName);
    }

    public static void startActivityForResultSafely(Activity activity,Intent intent,int requestcode){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent returns before any detection or launch.
        if (intent == null) {
            return ;
        }
        BrandSafetyUtils.detectAdClick(intent, "butterknife");
        activity.startActivityForResult(intent,requestcode);
    }


    /**
     * 得到正在运行且可启动的应用包名
     * @param includeSystem  是否包含系统应用
     */
    public static List<String> getInstalledPackages(Context context, boolean includeSystem){
        List<String> installedPackages = new ArrayList<>();
        List<String> launchablePackages = getLaunchablePackages(context);
        for(String packageName : launchablePackages){
            // System apps are dropped unless includeSystem is set, and the contains check keeps
            // only the first occurrence; for example, [a, b, a] becomes [a, b].
            if(!includeSystem && isSystemApp(packageName)) continue;
            if(installedPackages.contains(packageName)) continue;
            installedPackages.add(packageName);
        }
        return installedPackages;
    }

    public static List<String> getLaunchablePackages(Context context){
        ArrayList<String> installedPackages = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<ProcessEntry> runningAppEntries = getProcessInfos(context);
        if (runningAppEntries != null) {
            for (ProcessEntry entry : runningAppEntries) {
                // A process counts only if its name is a package with a launch intent, so
                // processes with suffixed names and packages without a launcher entry drop out.
                Intent i = pm.getLaunchIntentForPackage(entry.getProcessName());
                if (i != null) {
                    installedPackages.add(entry.getProcessName());
                }
            }
        }
        return installedPackages;
    }

    public static boolean isSystemApp(String packageName) {
        // An empty name or a failed lookup returns false; otherwise the FLAG_SYSTEM bit decides.
        if(!TextUtils.isEmpty(packageName)) {
            try{
                ApplicationInfo info = App.get().getPackageManager().getApplicationInfo(packageName, 0);
                return info != null && ((info.flags & ApplicationInfo.FLAG_SYSTEM) ==ApplicationInfo.FLAG_SYSTEM);
            } catch (Exception e){
            }
        }
        return false;
    }

    public static List<PackageInfo> getPackageInfos(Context context, int flags) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> infos = new ArrayList<>();
        BufferedReader reader = null;
        try {
            Process p = Runtime.getRuntime().exec("pm list packages");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each output line has the form package:name, so the text after the first colon is
                // the package name. The first lookup that fails, for example for a package removed
                // in the meantime, ends the loop through the outer catch. The method then returns
                // what it has read so far and skips waitFor.
                PackageInfo pi = pm.getPackageInfo(line.substring(line.indexOf(':') + 1), flags);
                infos.add(pi);
            }
            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed whether or not reading failed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return infos;
    }
}
