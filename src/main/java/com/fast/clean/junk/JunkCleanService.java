/*
 * Runs the app's background work: storage junk scans, cleaning, the notification bar, watching
 * package changes and periodic process boosting. A single JunkCleaner and five static result lists
 * are shared. startScan feeds scanQueue, one scan thread fills the lists and reports to a
 * JunkReportBatcher, and cleanJunk later cleans the selected items and adds their sizes to the
 * per-package database. onCreate must run first: it sets notificationManager and junkCleaner,
 * schedules repeating alarms that come back through onStartCommand as actions, and registers for
 * EventBus events. onDestroy stops the scan thread, releases the cleaner and cancels the package
 * poll timer.
 */
package com.fast.clean.junk;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import be.cr.adloader.TaskPool;
import be.cr.adloader.ResultHolders;
import be.cr.adloader.AppJunkSize;
import be.cr.adloader.JunkDatabase;
import be.cr.adloader.FlagCount;
import be.cr.adloader.JunkItem;
import be.cr.adloader.AppJunk;
import be.cr.adloader.InstalledAppJunk;
import be.cr.adloader.JunkProcessUtil;
import be.cr.adloader.FloatingBallManager;
import be.cr.adloader.PackageUtil;
import be.cr.adloader.CpuTemperatureReader;
import be.cr.adloader.ProcessEntry;
import be.cr.adloader.CpuTemperatureInfo;
import be.cr.adloader.BatteryBackgroundAppsTrigger;
import be.cr.adloader.AppManagerTrigger;
import be.cr.adloader.PhotoCleanTrigger17;
import be.cr.adloader.CpuCoolFasterTrigger;
import be.cr.adloader.CpuCoolLagTrigger;
import be.cr.adloader.JunkCleanTrigger;
import be.cr.adloader.PhotoCleanTrigger16;
import be.cr.adloader.BatteryLowTrigger;
import be.cr.adloader.RamLowTrigger;
import be.cr.adloader.LowStorageTrigger;
import be.cr.adloader.NotificationTrigger;
import be.cr.adloader.CacheSizeTrigger;
import be.cr.adloader.WeatherTrigger;
import be.cr.adloader.TemperatureTrigger;
import be.cr.adloader.ApkLeftoverTrigger;
import be.cr.adloader.WeatherStorage;
import be.cr.adloader.ScanManager;
import be.cr.adloader.TaskRunner;
import be.cr.adloader.BackgroundTask;
import be.cr.adloader.SizeFormatter;
import be.cr.adloader.ActivityTracker;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.Prefs;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.dialog.BatteryDialogActivity;
import com.fast.clean.modules.cpuCooling.OverheatDialogMonitor;
import com.fast.clean.modules.main.MainActivity;
import com.fast.clean.modules.notificationBar.Camera2TorchController;
import com.fast.clean.modules.notificationBar.FlashlightController;
import com.fast.clean.modules.notificationBar.WifiToggleController;
import com.fast.clean.modules.notificationBar.SummaryDialogActivity;
import com.fast.clean.modules.phoneBoost.PhoneOptimizeActivity;
import com.fast.clean.modules.result.ResultActivity;
import com.fast.clean.modules.result.weather.jsonbean.WeatherEntity;
import com.fast.clean.modules.result.weather.service.WeatherService;
import com.fast.clean.modules.storage.JunkScanActivity;
import com.fast.clean.modules.storage.OnPathSelectedListener;
import com.fast.clean.receiver.DeleteNotificationReceiver;
import com.fast.clean.receiver.SystemStateChangeReceiver;
import com.fast.clean.service.BatteryDrainReceiver;
import com.fast.clean.service.PowerReceiver;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.MemoryInfo;
import com.fast.clean.util.NetworkUtil;
import com.fast.clean.util.StorageUtil;
import com.fast.clean.util.SizeUtil;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * As the Handler.Callback for its own handler, the service receives message 8194 in handleMessage,
 * which refreshes the floating temperature view.
 */
public class JunkCleanService extends Service implements Handler.Callback {
    /**
     * Null until initJunkManager and set back to null in onDestroy. getJunkSize,
     * startStorageClean, startScan and cancelScan return early while it is null; getTotalJunkSize
     * and cleanJunkItems use it directly.
     */
    private static JunkCleaner junkCleaner;
    /**
     * Set in onCreate. showNotification and the bar update in onStartCommand need it to be set.
     */
    private static NotificationManager notificationManager;
    // 扫描结果
    private static List<JunkItem> appCacheItems = new ArrayList<>();
    /**
     * Like the other four lists, it is cleared at the start of each scan task and again by
     * cleanJunkItems. The scan loop passes the list object itself to the reporter while the list
     * is still growing.
     */
    private static List<JunkItem> adCacheItems = new ArrayList<>();
    private static List<JunkItem> obsoleteApkItems = new ArrayList<>();
    private static List<JunkItem> residualItems = new ArrayList<>();
    private static List<JunkItem> memoryItems = new ArrayList<>();

    // 扫描任务
    private static BlockingQueue<Pair<Integer, JunkReportBatcher>> scanQueue = new LinkedBlockingQueue<>();
    /**
     * One thread serves every scan request. Queue codes are 0 for a scan with its reporter, 1 for
     * cancel and 2 for terminate. The field is null until the first startScan and is reset to null
     * by stopScanThread.
     */
    private static Thread scanThread;
    /**
     * These two string resource ids are also passed to notificationManager.cancel in onDestroy,
     * where they act as notification ids.
     */
    private int titleStringRes = R.string.iz;
    private int textStringRes = R.string.j0;

    /**
     * Counts the packages from JunkProcessUtil.getInstalledPackages that are not in the
     * "white_list" set, not protected and not the default launcher. For example, 40 packages with
     * 3 white-listed, 2 protected and the launcher give 34.
     */
    public static int getJunkAppCount(){
        Application app = App.get();
        List<String> apps = JunkProcessUtil.getInstalledPackages(app,false);
        int count = 0;
        // A missing set reads as empty, so no package is excluded for being white-listed.
        Set<String> white = App.get().getSharedPreferences("white_list", Context.MODE_PRIVATE).getStringSet("selected_app_name_set", new HashSet<>());
        Set<String> protectedPackages = PackageUtil.getProtectedPackages();
        String launcher = PackageUtil.getDefaultLauncherPackage(App.get());
        for(String pkg:apps){
            if(!white.contains(pkg) && !protectedPackages.contains(pkg) && !pkg.equals(launcher)){
                count++;
            }
        }
        // nextInt(30) yields a value from 0 to 29. On API levels below 26, a count of 0 is
        // returned as 0.
        if(Build.VERSION.SDK_INT >= 26 && count == 0){
            return new Random().nextInt(30); //android 8.0+ 原始数据为0时,需要返回一个随机值
        }else{
            return count;
        }
    }

    /**
     * 获取垃圾总大小
     */
    public static long getTotalJunkSize() {
        // Needs junkCleaner from initJunkManager. The size comes from computeTotalSize(true), with
        // no null check here.
        return junkCleaner.computeTotalSize(true);
    }

    // 首次运行时间
    public static long getFirstRunTime() {
        // A stored 0 means unset. The first call stores the current time under "firstRunTime", and
        // later calls return that same value.
        long lastTime = PrefUtil.get("firstRunTime", 0L);
        if (lastTime == 0) {
            lastTime = System.currentTimeMillis();
            PrefUtil.put("firstRunTime", lastTime);
        }
        return lastTime;
    }

    /**
     * Compares the day of year and the year of the last notification with now. On a new day it
     * resets the stored counter to 0 and returns 0. With no stored time, the epoch is used, so the
     * counter reads 0. For example, a last notification yesterday at 23:50 and a call today at
     * 00:10 reset the counter.
     */
    public static int getTodayNotificationTimes() {
        long lastNotifyTime = Prefs.get("LAST_SHOW_NOTIFI_TIME", 0L);
        Calendar lastNotificationCalendar = Calendar.getInstance();
        lastNotificationCalendar.setTime(new Date(lastNotifyTime));
        Calendar calendar = Calendar.getInstance();
        int lastDay = lastNotificationCalendar.get(Calendar.DAY_OF_YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int times;
        // Both fields are checked, because the same day of year in a different year must still
        // count as a new day.
        if (lastDay != day || lastNotificationCalendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
            times = 0;
            Prefs.put("TODAY_SHOW_NOTIFI_TIMES", 0);
        } else {
            times = Prefs.get("TODAY_SHOW_NOTIFI_TIMES", 0);
        }

        return times;
    }

    /**
     * 获取垃圾总大小
     *
     * @param includeMemory 是否包含内存
     */
    public static long getJunkSize(boolean includeMemory) {
        // Returns 0 when no cleaner exists, that is before initJunkManager or after onDestroy.
        if (junkCleaner == null) {
            return 0;
        }

        Logger2.debug("[junkclean]getJunkSize includeMemory "  + includeMemory);

        return junkCleaner.getJunkSize(includeMemory);
    }

    /**
     * 开始扫描垃圾
     */
    public static void startStorageClean() {
        // Without WRITE_EXTERNAL_STORAGE the call only logs and nothing is cleaned.
        if (junkCleaner == null) return;
        if(ContextCompat.checkSelfPermission(App.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            junkCleaner.startCleaning();
        else
            Logger2.info("[junkclean]no storage permission");
    }

    /**
     * 开始扫描垃圾
     */
    public static void startScan(JunkReportBatcher reportBatcher) {
        // prepareScan runs before the request is queued, so a scan already running sees the new
        // request and gives way to it.
        if (junkCleaner == null) return;
        junkCleaner.prepareScan();
        //增加扫描任务到队列
        boolean success = scanQueue.offer(new Pair<>(0, reportBatcher));
        // scanQueue is an unbounded LinkedBlockingQueue, so offer fails only when
        // Integer.MAX_VALUE items are waiting.
        if (!success) {
            Logger2.info("[junkclean]scan task full!!!");
        }
        //如果线程不为空，说明已经开启扫描
        if(scanThread != null){
            // Only the first call starts the thread; later calls only queue, and the running loop
            // picks up their requests.
            return;
        }
        // The thread runs runScanLoop until it reads a terminate code (2). It is not a daemon
        // thread.
        scanThread = new Thread(() -> runScanLoop(), "ScanTaskThread");
        scanThread.start();
    }

    /**
     * 线程专用扫描主方法
     */
    private static void runScanLoop() {
        // Outer loop: takes one request, skips nulls, cancels and requests without a reporter, and
        // exits on terminate. Inner loop: pulls items from junkCleaner, sorts them into the five
        // lists by type, sends throttled progress and logs each path. pendingScans holds a scan
        // request taken from the queue in the middle of a scan, so it runs next before the queue
        // is polled again.
        List<Pair<Integer, JunkReportBatcher>> pendingScans = new ArrayList<>();
        while(true) {
            JunkReportBatcher reportBatcher = null;

            //循环接收扫描任务标签（2000MS）超时从队列里面提取任务
            try {
                // A request saved in pendingScans goes first. Otherwise the poll waits up to 2 s
                // and returns null, and the loop polls again.
                Pair<Integer, JunkReportBatcher> pair = pendingScans.isEmpty() ? scanQueue.poll(2000, TimeUnit.MILLISECONDS) : pendingScans.remove(0);

                //判断任务类型是否为空？
                if(pair==null){
                    continue;
                }
                else if(pair.first.equals(1)) {
                    // A cancel that arrives while no scan runs is simply dropped.
                    Logger2.info("[junkclean]user cancel scan");
                    continue;
                }
                else if(pair.first.equals(2)) {
                    // Terminate clears the queue so no stale request remains, then leaves the loop
                    // and ends the thread.
                    scanQueue.clear();
                    Logger2.info("[junkclean]app terminate");
                    break;
                }

                // 获取报告器（如果有）
                reportBatcher = pair.second;
                // A scan request (code 0) without a reporter has nowhere to report, so it is
                // skipped.
                if (reportBatcher == null) {
                    continue;
                }

                Logger2.info("[junkclean] a new scan task---");
            } catch (InterruptedException e) {
                // An interrupt does not stop the thread; only code 2 ends it.
                e.printStackTrace();
                continue;
            }

            // 初始化
            appCacheItems.clear();//App缓存
            // Clearing here drops the previous scan's results, so a later cleanJunk sees only the
            // items from this scan.
            adCacheItems.clear();//广告
            obsoleteApkItems.clear();//安装包
            residualItems.clear();//残留
            memoryItems.clear();//内存

            // If endWait becomes true, the inner loop ends before the next item is pulled.
            boolean endWait = false;
            // Start of the 200 ms throttle window for progress reports.
            long lastReportTime = System.currentTimeMillis();
            // These storage roots are stripped from item paths before they are written to the log.
            List<String> storagePaths = StorageUtil.getStoragePaths();

            //每一种垃圾分类的扫描
            do {
                //软初始化的扫描标签 false
                endWait = false;

                // 检查取消或终止任务
                if (!scanQueue.isEmpty()) {
                    // Any queued request ends this scan. Codes 1 and 2 also drop a saved pending
                    // scan; code 0 is saved to run next. With stopScanThread's cancel followed by
                    // terminate, the cancel is consumed here and the outer poll then reads the
                    // terminate.
                    try {
                        // The queue was just seen as non-empty, so this poll normally returns at
                        // once; the 500 ms wait covers the case where the item has already gone.
                        Pair<Integer, JunkReportBatcher> pair = scanQueue.poll(500, TimeUnit.MILLISECONDS);
                        if (pair != null && (!pair.first.equals(0))) {
                            endWait = true;
                            pendingScans.clear();
                        } else if (pair != null) {
                            // startScan's prepareScan has already given the new request its own
                            // session, so this scan ends here and the new one starts next.
                            endWait = true;
                            pendingScans.add(pair);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Leaving here still reaches the final reports below, so a cancelled scan reports
                // 100 with whatever it had collected.
                if (endWait) {
                    Logger2.info("[junkclean]user cancel scan or app terminate");
                    break;
                }

                //获取扫描的对象
                JunkItem junkItem = junkCleaner.pollJunkItem();

                //待扫描对象为空，清理对象没被初始化亦或 扫描完成
                if (junkCleaner.isScanFinished() && junkItem == null) {
                    // The scan ends only when the cleaner reports it is finished and no item is
                    // left. A null item while it is not finished counts as a wait timeout, and the
                    // loop asks again.
                    Logger2.info("[junkclean]no more junk item, task finish");
                    break;
                }

                //判断扫描的对象是否为空
                boolean force = false;
                // When force is true, this item's category list is sent to the reporter now, not
                // held back until later.
                if (junkItem == null) {
                    Logger2.info("[junkclean]wait timeout");
                } else {
                    Logger2.debug("[junkclean]get one junk item:" + junkItem.getType());

                    //初始状态为扫描
                    int progress = 1;
                    //扫描类型为空
                    if (junkItem.isEmpty()) {
                        Logger2.debug("[junkclean]one task finish:" + junkItem.getType());//记录日志

                        //更新进度
                        progress = 100;
                        //设置强制扫描标签
                        force = true;
                    }

                    //进度已经为100或者时间超过200毫秒
                    if ((progress == 100) || (System.currentTimeMillis() - lastReportTime) >= 200) {
                        // With reports at t=0 and items at 50, 150 and 260 ms, only the 260 ms
                        // item is reported (progress 1). An empty marker is reported at any time.
                        force = true;
                    }

                    //最新的报告时间
                    if (force) {
                        // The window restarts only when a report goes out, so quiet stretches do
                        // not delay the next report.
                        lastReportTime = System.currentTimeMillis();
                    }

                    //扫描项分类
                    switch (junkItem.getType()) {
                    // Types outside the five cases fall to default: they are neither collected nor
                    // reported, though their paths are still logged below.
                    case ADCACHE://广告
                        //扫描的路径不为空
                        if (!junkItem.isEmpty()) adCacheItems.add(junkItem);
                        //强制更新
                        if (force) reportBatcher.reportAd(progress, adCacheItems);
                        break;
                    case APPCACHE://app缓存
                        if (!junkItem.isEmpty()) appCacheItems.add(junkItem);
                        if (force) reportBatcher.reportApp(progress, appCacheItems);
                        break;
                    case MEMORYJUNK://内存
                        if (!junkItem.isEmpty()) memoryItems.add(junkItem);
                        if (force) reportBatcher.reportOther(progress, memoryItems);
                        break;
                    case OBSOLUTEAPK://安装包
                        if (!junkItem.isEmpty())  obsoleteApkItems.add(junkItem);
                        if (force) reportBatcher.reportUselessApk(progress, obsoleteApkItems);
                        break;
                    case RESIDUALJUNK://残留
                        if (!junkItem.isEmpty())  residualItems.add(junkItem);
                        if (force) reportBatcher.reportResidual(progress, residualItems);
                        break;
                    default:break;
                    }

                    //对象路径不为空，LOG 更新日志扫描列表
                    if (!junkItem.isEmpty()) {
                        // Only the first matching root is removed. For example, with a root of
                        // /storage/emulated/0, the path /storage/emulated/0/Android/data/x/cache
                        // is logged as /Android/data/x/cache.
                        String path = junkItem.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            for (String storagePath : storagePaths) {
                                if (path.startsWith(storagePath)) {
                                    path = path.substring(storagePath.length());
                                    break;
                                }
                            }
                            //写入日志
                            reportBatcher.logLine(path);
                        }
                    }
                }
            } while(true);

            // 发出扫描结束消息
            reportBatcher.reportApp(100, appCacheItems);
            // However the inner loop ended, all five categories are reported at 100. reportBatcher
            // is not null here, because requests without a reporter were skipped above.
            reportBatcher.reportAd(100, adCacheItems);
            reportBatcher.reportUselessApk(100, obsoleteApkItems);
            reportBatcher.reportResidual(100, residualItems);
            reportBatcher.reportOther(100, memoryItems);
        }
    }

    /**
     * 取消扫描垃圾任务
     */
    public static void cancelScan() {
        // junkCleaner.cancelScan runs first, then code 1 is queued. A running scan loop ends on
        // it, and an idle loop discards it. Without a cleaner, nothing is queued.
        if (junkCleaner != null) {
            junkCleaner.cancelScan();
            //增加任务到队列“1”取消
            scanQueue.offer(new Pair<>(1, null));
        }
    }

    /**
     * 清理垃圾
     */
    public static void cleanJunk(OnPathSelectedListener onPathSelectedListener) {
        // Returns at once. Cleaning and the listener callbacks run on a TaskRunner thread.
        TaskRunner.execute(() -> {
            cleanJunkItems(onPathSelectedListener);
        });
    }

    /**
     * Cleans the selected items of each list, then clears the list, so unselected results are
     * dropped too. Per-package sizes are added to the stored totals: stored 5 MB plus a 2 MB item
     * saves 7 MB. Entries for the same package are summed with each other, and the last one
     * saved for a package carries the whole total.
     */
    private static void cleanJunkItems(OnPathSelectedListener onPathSelectedListener) {
        // Collects one AppJunkSize per cleaned item that has a package name. sizeByPackage keeps
        // the latest running total per package within this call, so the database is read only the
        // first time a package appears.
        List<AppJunkSize> appJunkSizes = new ArrayList<>();
        Map<String, AppJunkSize> sizeByPackage = new HashMap<>();
        //循环appCacheItems
        for (int i = 0; i < appCacheItems.size(); i++) {
            JunkItem junkItem = appCacheItems.get(i);
            if (junkItem.isSelected()) {
                // Every item in appCacheItems is cast to AppJunk, so only that type may be stored
                // in this list.
                AppJunk appJunk = (AppJunk) junkItem;//先获取app垃圾包
                String pkName = appJunk.packageName;//获取包名

                //包名不为空
                if (!TextUtils.isEmpty(pkName)) {
                    AppJunkSize appJunkSize = new AppJunkSize();
                    appJunkSize.setPackageName(pkName);

                    //从数据库获取此包的垃圾大小(以下做加法)
                    AppJunkSize sz= sizeByPackage.containsKey(pkName) ? sizeByPackage.get(pkName) : JunkDatabase.getInstance().getAppJunkSizeDao().findByPackage(pkName);
                    if(sz != null){
                        appJunkSize.setJunkSize(junkItem.getSize() + sz.getJunkSize());
                    }else{
                        appJunkSize.setJunkSize(junkItem.getSize());
                    }

                    appJunkSizes.add(appJunkSize);
                    sizeByPackage.put(pkName, appJunkSize);
                }
                // Cleaned and reported even when it has no package name; only the size record
                // needs the name.
                junkItem.clean();
                //回调
                if (onPathSelectedListener != null) {
                    onPathSelectedListener.onPathSelected(junkItem.getPath());
                }
            }
        }
        // Selected or not, every item leaves the list here.
        appCacheItems.clear();

        //循环adCacheItems
        for (int i = 0; i < adCacheItems.size(); i++) {
            // Ad cache items are cleaned and reported but add nothing to the per-package sizes.
            JunkItem junkItem = adCacheItems.get(i);
            if (junkItem.isSelected()) {
                junkItem.clean();
                if (onPathSelectedListener != null) {
                    onPathSelectedListener.onPathSelected(junkItem.getPath());
                }
            }
        }
        adCacheItems.clear();

        //循环安装包
        for (int i = 0; i < obsoleteApkItems.size(); i++) {
            // Obsolete APK items are cleaned and reported but add nothing to the per-package
            // sizes.
            JunkItem junkItem = obsoleteApkItems.get(i);
            if (junkItem.isSelected()) {
                junkItem.clean();
                if (onPathSelectedListener != null) {
                    onPathSelectedListener.onPathSelected(junkItem.getPath());
                }
            }
        }
        obsoleteApkItems.clear();

        //循环残留
        for (int i = 0; i < residualItems.size(); i++) {
            // Residual items are cleaned and reported but add nothing to the per-package sizes.
            JunkItem junkItem = residualItems.get(i);
            if (junkItem.isSelected()) {
                junkItem.clean();
                if (onPathSelectedListener != null) {
                    onPathSelectedListener.onPathSelected(junkItem.getPath());
                }
            }
        }
        residualItems.clear();

        //循环内存
        for (int i = 0; i < memoryItems.size(); i++) {
            // Memory items must be InstalledAppJunk. A package that also had app cache above
            // continues the same running total through sizeByPackage.
            JunkItem junkItem = memoryItems.get(i);
            if (junkItem.isSelected()) {
                AppJunkSize appJunkSize = new AppJunkSize();
                InstalledAppJunk appJunk = (InstalledAppJunk) junkItem;
                String pkName = appJunk.packageName;
                appJunkSize.setPackageName(pkName);
                AppJunkSize sz= sizeByPackage.containsKey(pkName) ? sizeByPackage.get(pkName) : JunkDatabase.getInstance().getAppJunkSizeDao().findByPackage(pkName);
                if(sz != null){
                    appJunkSize.setJunkSize(junkItem.getSize() + sz.getJunkSize());
                }else{
                    appJunkSize.setJunkSize(junkItem.getSize());
                }

                // The total is computed even for an empty name, but only kept and saved when the
                // name is present.
                if (!TextUtils.isEmpty(pkName)) {
                    appJunkSizes.add(appJunkSize);
                    sizeByPackage.put(pkName, appJunkSize);
                }

                junkItem.clean();
                if (onPathSelectedListener != null) {
                    onPathSelectedListener.onPathSelected(junkItem.getPath());
                }
            }
        }

        // Written before the database insert, so the time is recorded even when nothing was
        // selected.
        PrefUtil.put("LAST_JUNK_CLEAN_TIME", System.currentTimeMillis());
        // One insert covers all categories. It may hold several entries for one package, and the
        // last of them has the full total.
        JunkDatabase.getInstance().getAppJunkSizeDao().insertAll(appJunkSizes);

        memoryItems.clear();
        // The cleaner is told the clean is done only after every list has been processed and the
        // sizes have been written.
        junkCleaner.finishClean();
    }

    /**
     * 初始化
     *
     * @param context
     */
    public static void initJunkManager(Context context) {
        // Calling it again does nothing while a cleaner exists. After onDestroy sets the field to
        // null, the next onCreate creates a new one.
        if (junkCleaner == null) {
            junkCleaner = new JunkCleaner(context);
        }
    }

    public static void showNotificationWithIconRes(Context context, String title, String content, Intent intent, int iconRes, int notificationID, String notificationLabel) {
        // The resource is decoded on every call, and the bitmap is placed in the notification's
        // custom layout.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconRes);
        showNotification(context, title, content, intent, bitmap, notificationID, notificationLabel);
    }
    /**
     * Needs notificationManager, which onCreate sets; called before that it throws. The delete
     * intent uses notificationID as its request code, so each id gets its own PendingIntent. With
     * flags 0 an existing matching PendingIntent keeps its old extras. The content intent uses
     * notificationID + 1 as its request code, as the bar's PendingIntents use 0, and replaces any
     * old extras with the new ones.
     */
    public static void showNotification(Context context, String title, String content, Intent intent, Bitmap bitmap, int notificationID, String notificationLabel) {
        Logger2.info("show notification:" + title);

        // 在显示之前摆脱通知
        notificationManager.cancel(notificationID);

        // The delete broadcast carries "Delete_" plus the label, so DeleteNotificationReceiver can
        // tell which notification was swiped away.
        Intent delIntent = new Intent(context, DeleteNotificationReceiver.class);
        delIntent.putExtra("Notification", true);
        delIntent.putExtra("deleteAction", "Delete_" + notificationLabel);

        PendingIntent pendingDelIntent = PendingIntent.getBroadcast(context, notificationID, delIntent, 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.get(), notificationID + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.di);
        remoteViews.setImageViewBitmap(R.id.k2, bitmap);
        remoteViews.setTextViewText(R.id.textView, Html.fromHtml(title));
        // With no content, the second text view is hidden, so the layout shows only the title.
        if(TextUtils.isEmpty(content)) {
            remoteViews.setViewVisibility(R.id.ec, View.GONE);
        }else {
            remoteViews.setTextViewText(R.id.ec, content);
        }


        // "app_default" is the channel that createNotificationChannel2 creates on API 26 and
        // later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "app_default");
        builder.setSmallIcon(R.drawable.mz)
                .setAutoCancel(true)
                .setOngoing(false)
                .setTicker(Html.fromHtml(title))
                .setContentIntent(pendingIntent)
                .setDeleteIntent(pendingDelIntent)
                .setContent(remoteViews);
        Notification noty = builder.build();

        // An exception from notify is dropped, and the time and today's count below are still
        // updated. The count read there is only correct after getTodayNotificationTimes has
        // already reset it for a new day, as NotificationCheckRunnable does before it shows
        // anything.
        try {
            notificationManager.notify(notificationID, noty);
        }catch (Exception e) {
        }

        // 记录显示通知的时间
        Prefs.put("LAST_SHOW_NOTIFI_TIME", System.currentTimeMillis());
        // 今天显示通知计数器
        Prefs.put("TODAY_SHOW_NOTIFI_TIMES", getTodayNotificationTimes() + 1);
    }

    /**
     * 超过一天则重置状态事件时间
     */
    final void resetStatusEventTime() {
        // Called by NotificationCheckRunnable. When 24 hours or more have passed since the stored
        // time, or none is stored, the value is written back as 0. For example, a time stored 30
        // hours ago is reset; one stored 5 hours ago is kept.
        long lastTime = PrefUtil.get("status_event_last_time", 0L);
        if (System.currentTimeMillis() - lastTime >= 24L * 3600L * 1000L) {// 大于24小时
            PrefUtil.put("status_event_last_time", 0L);//重置时间
        }
    }

    /**
     * 是否处于推送休息时间
     */
    final boolean inPushRestTime() {
        // Compares the hour of day (0 to 23, default time zone) with two half-open windows [start,
        // end) from the config, which must have at least two rows. For example, {{0,8},{22,24}} at
        // 23:00 returns true. A window like {22,6} never matches, because no hour is both at least
        // 22 and below 6.
        if (App.APP_DEBUG) return false;//如果是Debug模式，返回false

        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.US);
        String hour = sdf.format(new Date(System.currentTimeMillis()));

        // If the hour cannot be parsed, index stays -1 and the result is "not rest time".
        int index = -1;
        try {
            index = Integer.valueOf(hour);
        } catch (NumberFormatException ignored) {
        }

        if (index != -1) {
            int[][] restTimes = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush_rest_time();
            if ((index >= restTimes[0][0] && index < restTimes[0][1]) || (index >= restTimes[1][0] && index < restTimes[1][1])) {
                Logger2.logFields("notification", "push rest time", Arrays.toString(restTimes[0]), Arrays.toString(restTimes[1]));
                return true;
            }
        }

        return false;
    }

    /**
     * The order matters: notificationManager and the cleaner are set before alarms or receivers
     * can bring in work, and the channel exists before any notification is built on it.
     */
    @Override
    public void onCreate() {

        Logger2.info("booster service start...");

        // A stored "isNoticeOpen" of 0 (the default) means notifications are on. FlagCount events
        // with count 1 change this later.
        noticeEnabled.set(Prefs.get("isNoticeOpen", 0)==0);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        initJunkManager(this);

        // Both alarms come back as onStartCommand actions and are rescheduled on each onCreate.
        scheduleScanAlarm();//闹钟任务扫描
        scheduleBigFileAlarm();//大文件扫描
        // Registration comes before any event can be handled; onDestroy unregisters.
        EventBus.getDefault().register(this);//EventBus 发送与订阅

        powerReceiver = new PowerReceiver();
        powerReceiver.register(this);

        stateReceiver = new BatteryDrainReceiver();
        stateReceiver.register(this);

        createNotificationChannel2();
        // Below API 26 the bar is shown in the foreground at once. On later versions,
        // showForegroundNotification runs from the event handlers when the bar is enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            showForegroundNotification();
        }

        // Fills the "appdb" label store only once, on the first run; onPackageRemoved reads its
        // names from there.
        scanInstalledAppsOnce();

        scheduleChangedPackagesPoll();
    }

    /**
     * The last sequence number seen from getChangedPackages. It is written from the poll timer's
     * thread.
     */
    private int packageSequence = 0;

    private void scheduleChangedPackagesPoll() {
        // getChangedPackages exists only from API 26, so older versions get no polling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        // Seeding from sequence 0 means packages that changed before the service started are not
        // reported as new.
        ChangedPackages changedPackages = getPackageManager().getChangedPackages(0);
        if(changedPackages != null){
            packageSequence = changedPackages.getSequenceNumber();
        }

        // Polls every 5 s, starting now. Each changed package is sent back to this service as
        // PACKAGE_ADDED if it is installed, or as PACKAGE_REMOVED if it is not. The extra
        // "packageName" carries the name, which onPackageAdded and onPackageRemoved read.
        packagePollTimer = new Timer();
        TimerTask task=new TimerTask(){
            public void run(){
                ChangedPackages changedPackages = getPackageManager().getChangedPackages(packageSequence);
                // getChangedPackages returns null when nothing changed since the given sequence
                // number, so nothing happens on this tick.
                if(changedPackages == null){
                    return;
                }
                packageSequence = changedPackages.getSequenceNumber();
                List<String> packageNames = changedPackages.getPackageNames();
                for(String pkn:packageNames){
                    Logger2.debug("Package changed:"  + pkn);
                    try {
                        // Used only as an existence check; NameNotFoundException takes the removed
                        // path.
                        App.get().getPackageManager().getPackageInfo(pkn, 0);

                        Intent intent = new Intent(JunkCleanService.this, JunkCleanService.class);
                        intent.setAction("android.intent.action.PACKAGE_ADDED");
                        intent.putExtra("packageName", pkn);
                        startService(intent);
                    } catch (PackageManager.NameNotFoundException e) {
                        Intent intent = new Intent(JunkCleanService.this, JunkCleanService.class);
                        intent.setAction("android.intent.action.PACKAGE_REMOVED");
                        intent.putExtra("packageName", pkn);
                        try {
                            startService(intent);
                        }catch (IllegalStateException ise){
                            ise.printStackTrace();
                        }
                    }catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The task runs on the Timer's own thread, not on the main thread.
        packagePollTimer.schedule(task,0,5000);
    }

    /**
     * The package poll's timer, cancelled in onDestroy.
     */
    private Timer packagePollTimer;

    /**
     * Off unless the "floating_ball_enabled" pref is true.
     */
    private boolean isFloatingBallEnabled() {
        return PrefUtil.get("floating_ball_enabled", false);
    }
    /**
     * The stored "SHOW_NOTIFICATION_BAR" pref wins; the config constant applies only while it is
     * unset.
     */
    private boolean isNotificationBarEnabled() {
        return PrefUtil.get("SHOW_NOTIFICATION_BAR", ConfigFacade.getInstance().getAppConfig().getConsts().isShowNotificationBar());
    }

    /**
     * Its Boolean tag tells whether it is attached to the window. It is null before the first
     * toggle.
     */
    private TextView floatingTextView;

    private void toggleTemperatureView() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        //如果这个textView已被添加到系统就删除他，否则添加他
        if (floatingTextView != null && (Boolean) floatingTextView.getTag()) {
            // Updates stop before the view is removed, so no queued message sets text on a
            // detached view.
            handler.removeMessages(8194);
            windowManager.removeView(floatingTextView);
            floatingTextView.setTag(false);
        } else {// 添加textview到View
            // TYPE_PHONE overlay without focus, so key input and touches outside the view still
            // reach the apps beneath it.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );// 窗口属性

            try {
                floatingTextView = new TextView(this);
                // The tag is set to false first, so a failed addView leaves the view marked as
                // detached and the next toggle tries to add it again.
                floatingTextView.setTag(false);
                floatingTextView.setBackgroundColor(0x7F000000);
                floatingTextView.setText(String.format("%d°C", getTemperatureInfo().celsius));
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

                windowManager.addView(floatingTextView, layoutParams);
                floatingTextView.setTag(true);
                floatingTextView.setOnTouchListener(new WindowDragListener());
            } catch (Exception e) {

            }

            //每1.5秒更新一次温度
            handler.removeMessages(8194);
            // Any pending update is removed first, so only one 1.5 s update chain runs.
            handler.sendEmptyMessageDelayed(8194, 1500);
        }
    }

    /**
     * 创建扫描警报
     * 扫描的闹钟任务
     */
    private void scheduleScanAlarm() {
        // 创建并设置闹钟
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent scanIntent = new Intent(JunkCleanService.this, JunkCleanService.class);
        scanIntent.setAction("ACTION_SCAN");
        // Both alarms use request code 0, but their actions differ, so they are separate
        // PendingIntents. FLAG_UPDATE_CURRENT reuses the same one on each call.
        PendingIntent alarmIntent = PendingIntent.getService(JunkCleanService.this, 0, scanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Cancelling first replaces any earlier schedule instead of adding a second one.
        alarmManager.cancel(alarmIntent);
        // The first alarm fires 5 s from now and then every 10 minutes, waking the device.
        // ACTION_SCAN then throttles the check by the configured interval.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, 10 * 60 * 1000, alarmIntent);
    }


    private void scheduleBigFileAlarm() {
        // 创建并设置闹钟
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent scanIntent = new Intent(JunkCleanService.this, JunkCleanService.class);
        scanIntent.setAction("ACTION_SCAN_BIG_FILE");
        PendingIntent alarmIntent = PendingIntent.getService(JunkCleanService.this, 0, scanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(alarmIntent);
        // The first alarm fires 2.5 s from now and then once a day. Each one starts the big-file
        // scanner.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2500, 24 * 60 * 60 * 1000, alarmIntent);
    }

    public void showForegroundNotification() {
        // The custom bar views replace the standard layout, so the title and text are used only
        // where the custom view is not shown.
        Notification noty = new NotificationCompat.Builder(this, "app_default")
                .setContentTitle(getString(R.string.jn))
                .setContentText(getString(R.string.lx))
                .setSmallIcon(R.drawable.mz)
                .setContent(buildNotificationBarViews())
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this,
                        MainActivity.class), 0))
                .build();

        // 显示通知栏
        startForeground(4098, noty);

        // Id 4098 is the same id that ACTION_UPDATE_NOTIFICATION_BAR uses, so later updates
        // replace this notification in place.
        EventTracker.track("Show_Notification_Bar");
    }

    /**
     * 创建通知栏视图
     */
    private RemoteViews buildNotificationBarViews(){
        // Every button's PendingIntent uses request code 0 and is told apart by target class or
        // action. FLAG_CANCEL_CURRENT replaces an earlier one, so its extras are fresh.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.e9);
        //主页
        PendingIntent pendingIntentHome = PendingIntent.getActivity(this, 0, new Intent(this,
                MainActivity.class).putExtra("NotificationBar", "home"), PendingIntent.FLAG_CANCEL_CURRENT);
        //加速
        PendingIntent pendingIntentPhoneOptimize = PendingIntent.getActivity(this, 0, new Intent(this,
                PhoneOptimizeActivity.class).putExtra("source", "NotificationBar")
                .putExtra("NotificationBar", "boost"), PendingIntent.FLAG_CANCEL_CURRENT);
        //清理
        PendingIntent pendingIntentJunkClean = PendingIntent.getActivity(this, 0, new Intent(this, JunkScanActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("source", "NotificationBar")
                .putExtra("NotificationBar", "clean"), PendingIntent.FLAG_CANCEL_CURRENT);
        //保护总结
        PendingIntent pendingIntentProtect = PendingIntent.getActivity(this, 0, new Intent(this,
                SummaryDialogActivity.class).putExtra("NotificationBar", "protect"), PendingIntent.FLAG_CANCEL_CURRENT);
        //wifi
        PendingIntent pendingIntentWIFI = PendingIntent.getBroadcast(this, 0, new Intent(this, SystemStateChangeReceiver.class)
                .setAction("com.fast.cleaner.action.wifi"), PendingIntent.FLAG_CANCEL_CURRENT);
        //light 手电筒
        PendingIntent pendingIntentLight = PendingIntent.getBroadcast(this, 0, new Intent(this, SystemStateChangeReceiver.class)
                .setAction("com.fast.cleaner.action.torch"), PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.jx,pendingIntentHome);
        remoteViews.setOnClickPendingIntent(R.id.dp,pendingIntentJunkClean);
        remoteViews.setOnClickPendingIntent(R.id.tn,pendingIntentPhoneOptimize);
        remoteViews.setOnClickPendingIntent(R.id.jc_bar_protect,pendingIntentProtect);
        remoteViews.setOnClickPendingIntent(R.id.a0v,pendingIntentLight);
        remoteViews.setOnClickPendingIntent(R.id.a5t,pendingIntentWIFI);

        //设置温度和图标
        List<WeatherEntity.WeathDataBean> weatherList = WeatherStorage.getWeatherList();
        //防止返回一个空集合
        if(weatherList != null && weatherList.size() > 0){
            // Only the first weather entry is shown. Without weather data the temperature and icon
            // keep the layout's defaults.
            remoteViews.setTextViewText(R.id.a5p, SizeUtil.formatTemp(weatherList.get(0).tempC));
            remoteViews.setImageViewResource(R.id.a5o,WeatherStorage.getWeatherIcon(weatherList.get(0).weatherCondition));
        }

        // The Wi-Fi and torch icons show the state at the moment of building. They change only
        // when the bar is rebuilt.
        if (WifiToggleController.getInstance(this).isEnabled()) {
            remoteViews.setImageViewResource(R.id.a5s,R.drawable.jl);
        } else {
            remoteViews.setImageViewResource(R.id.a5s,R.drawable.jk);
        }

        boolean isLightOn = false;
        // From API 23 the torch state comes from Camera2TorchController; before that, from
        // FlashlightController.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isLightOn = Camera2TorchController.getInstance(this).isOn();
        } else {
            isLightOn = FlashlightController.getInstance().isOn();
        }
        if (isLightOn) {
            remoteViews.setImageViewResource(R.id.a0u,R.drawable.jh);
        } else {
            remoteViews.setImageViewResource(R.id.a0u,R.drawable.jg);
        }

        return remoteViews;
    }

    /**
     * 停止前台通知
     */
    public void stopForegroundNotification() {
        // true also removes the bar notification.
        stopForeground(true);
    }

    /**
     * Each branch returns START_STICKY. Without a cleaner the intent is ignored, so the actions
     * work only after onCreate.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (junkCleaner == null) return START_STICKY;

        if(intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Install and removal handling runs only while ActivityTracker enables package
                // monitoring. "com.pulse.test" is handled like a removal.
                if (ActivityTracker.getInstance().isPackageMonitorEnabled())
                    onPackageAdded(intent);
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) || intent.getAction().equals("com.pulse.test")) {
                if (ActivityTracker.getInstance().isPackageMonitorEnabled())
                    onPackageRemoved(intent);
            } else if (intent.getAction().equals("ACTION_SCAN")) {   //监听定时延迟器
                // lastScanTime starts at 0, so the first alarm always runs the check. With a
                // 25-minute interval and 10-minute alarms, the check runs at 0 and 30 minutes.
                if ((System.currentTimeMillis() - lastScanTime) > ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getCheckTimeInterval()) {
                    lastScanTime = System.currentTimeMillis();
                    // scanRunnable is one shared NotificationCheckRunnable, run on the TaskPool
                    // executor.
                    TaskRunner.execute(scanRunnable, TaskPool.getExecutor());
                }
                // The scan alarm also keeps the weather fresh; WeatherService itself skips requests
                // within 15 minutes of the last fix.
                try {
                    startService(new Intent(this, WeatherService.class).setAction("action_auto_get_weather"));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                // The overheat dialog check runs on every scan alarm, not only when the
                // notification check passes the interval.
                if(ConfigFacade.getInstance().getAppConfig().getCpuDialog().open) {
                    // 检查用户cpu温度。
                    TaskRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            OverheatDialogMonitor.getInstance().showDialogIfNeeded();
                        }
                    }, TaskPool.getExecutor());
                }
            } else if (intent.getAction().equals("ACTION_GET_CONFIG")) {

            } else if (intent.getAction().equals("ACTION_SHOW_CPUMONITOR")) {
                // The same action shows the view the first time and removes it the next time.
                toggleTemperatureView();
            } else if (intent.getAction().equals("ACTION_UPDATE_NOTIFICATION_BAR")) {
                // 更新状态; a bar turned off in Settings stays off.
                if (!isNotificationBarEnabled()) return START_STICKY;
                // Built without a title or text, with the same views as the foreground bar, and
                // posted under 4098 to replace it.
                Notification noty = new NotificationCompat.Builder(this, "app_default")
                        .setSmallIcon(R.drawable.mz)
                        .setOngoing(true)
                        .setContent(buildNotificationBarViews())
                        .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this,
                                MainActivity.class), 0))
                        .build();

                try {
                    notificationManager.notify(4098, noty);
                } catch (Exception e) {
                }
            }else if(intent.getAction().equals("ACTION_OPEN_FLOATING_BALL")){
                // The ball is shown only while the "floating_ball_enabled" pref is on.
                if(isFloatingBallEnabled()){
                    FloatingBallManager.getInstance().showBall();
                }
            } else if (intent.getAction().equals("ACTION_BOOST_ALARM")) {
                // Without the extra, the boost counts as alarm-triggered, and onBoostFinished then
                // records its time.
                periodicBoost = intent.getBooleanExtra("PeriodicBoost", true);
                Logger2.debug("SYJ_Booster_ID = " + intent.getIntExtra("ID", -1));
                startScheduledBoostTask();
            }else if (intent.getAction().equals("ACTION_SCAN_BIG_FILE")) {
                // Started by the daily ACTION_SCAN_BIG_FILE alarm from scheduleBigFileAlarm.
                ScanManager.getInstance().getScanner().start();
            }
            return START_STICKY;
        }else{
            return START_STICKY;
        }
    }

    private void createNotificationChannel2() {
        // 添加推送渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance without sound. Every notification here is built on this channel id.
            NotificationChannel channel = new NotificationChannel("app_default", "app_default",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 在app安装后显示对话框
     */
    private void onPackageAdded(Intent intent) {
        // The name comes from the "packageName" extra that the poll timer sets, not from the
        // intent's data URI.
        final String packageName = intent.getStringExtra("packageName");
        Logger2.info("[junkclean]", "package added:" + packageName);
        //获取app信息
        ApplicationInfo info = null;
        try {
            info = App.get().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A package that cannot be found, for example because it was removed again, shows no
        // dialog.
        if (info == null) return;

        String appLabel= info.loadLabel(App.get().getPackageManager()).toString();
        List<JunkItem> junkList = junkCleaner.findAppJunk(packageName);

        // The dialog appears only when the new app already has junk and a network is connected.
        // Its title shows the summed size, such as 3 MB from two items of 1 MB and 2 MB.
        if (junkList.size() > 0 && NetworkUtil.isConnected(App.get())) {
            long totalSize = 0;
            for (JunkItem junkItem : junkList) {
                totalSize += junkItem.getSize();
            }

            final String sizeText = SizeFormatter.format(totalSize);
            new BatteryDialogActivity.DialogBuilder(this)
                    .setTitle(getString(R.string.ly, appLabel, sizeText))
                    .setIcon(info.loadIcon(App.get().getPackageManager()))
                    .setAnimated(true)
                    .setButtonTextRes(R.string.e2)
                    .setListener(new BatteryDialogActivity.DialogListener() {
                        @Override
                        public void onDismissed() { //点击清理
                            EventTracker.track("Click_Clean_Install_Dialog");

                            // Cleaning runs on a TaskRunner thread. The result screen is then
                            // posted back to the main-thread handler 1 s later.
                            TaskRunner.execute(() -> {
                                cleanThenShow(junkList, sizeText);
                            });
                        }

                        private void cleanThenShow(List<JunkItem> junkList, String sizeText) {
                            for (JunkItem junkItem : junkList) {
                                junkItem.clean();
                            }

                            handler.postDelayed(() -> showResult(sizeText), 1000);
                        }

                        private void showResult(String sizeText) {
                            BatteryDialogActivity.dismissPopup();
                            openResultActivity(ResultActivity.RESULT_TYPE_STORAGE_CLEAN, sizeText);
                        }

                        @Override
                        public void onClosed() {
                            EventTracker.track("Close_Install_Dialog");
                        }
                    })
                    .show();

            EventTracker.track("Show_Install_Dialog");
        }
    }

    private void onPackageRemoved(Intent intent) {
        // 找到残留垃圾
        final String packageName = intent.getStringExtra("packageName");
        Logger2.info("[junkclean]package removed:" + packageName);

        // Without a network, nothing is shown.
        if (!NetworkUtil.isConnected(App.get())) return;

        Logger2.info("[junkclean]found residual junk for:" + packageName);

        // The name saved by scanInstalledAppsOnce is used; for apps not saved there, the package
        // name itself.
        String appLabel = getSharedPreferences("appdb", MODE_PRIVATE).getString(packageName,packageName);

        Drawable drawable = getResources().getDrawable(R.drawable.os);

        //判断app是否运行在前台
        if (ActivityTracker.getInstance().isAppInForeground()) {
            // Nothing is shown while the app is in the foreground.
            return;
        }

        // Residual junk is looked up only after the user taps the button, so the dialog does not
        // depend on any junk being found.
        new BatteryDialogActivity.DialogBuilder(this)
                .setTitle(getString(R.string.o1, appLabel))
                .setIcon(drawable)
                .setAnimated(true)
                .setButtonTextRes(R.string.e2)
                .setListener(new BatteryDialogActivity.DialogListener() {
                    @Override
                    public void onDismissed() {
                        EventTracker.track("Click_Clean_Uninstall_Dialog");
                        TaskRunner.execute(() -> {
                            cleanResidual(packageName);
                        });
                    }

                    private void cleanResidual(String packageName) {

                        // findResidualJunk runs on the TaskRunner thread started in onDismissed.
                        List<JunkItem> junkItemList = junkCleaner.findResidualJunk(packageName);
                        long totalSize = 0;

                        for (JunkItem junkItem : junkItemList) {
                            totalSize += junkItem.getSize();
                        }

                        //获取app文件大小
                        String sizeText = SizeFormatter.format(totalSize == 0 ? 1024 : totalSize);
                        //循环直接清理
                        for (JunkItem junkItem : junkItemList) {
                            junkItem.clean();
                        }
                        // A total of 0 is formatted as 1024 bytes. The items are cleaned before
                        // the 1 s delayed result screen.
                        handler.postDelayed(() -> showResult(sizeText), 1000);
                    }

                    private void showResult(String sizeText) {
                        BatteryDialogActivity.dismissPopup();
                        openResultActivity(ResultActivity.RESULT_TYPE_STORAGE_CLEAN, sizeText);
                    }

                    @Override
                    public void onClosed() {
                        EventTracker.track("Close_Uninstall_Dialog");
                    }
                })
                .show();

        EventTracker.track("Show_Uninstall_Dialog");
    }

    private void openResultActivity(int resultType, String sizeText) {
        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
        // NEW_TASK is needed because the activity is started from the service context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source", "popup");
        intent.putExtra("resultType", resultType);
        intent.putExtra("resultSize", sizeText);
        startActivity(intent);
    }

    private PowerReceiver powerReceiver;
    private BatteryDrainReceiver stateReceiver;

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);//注销事件总线

        // Notifications posted under these two ids are removed.
        notificationManager.cancel(titleStringRes);
        notificationManager.cancel(textStringRes);

        // Temperature updates stop before the overlay is removed.
        handler.removeMessages(8194);
        if (floatingTextView != null && (Boolean) floatingTextView.getTag()) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatingTextView);
            floatingTextView.setTag(false);
        }

        // The scan thread is stopped before the cleaner is released. Nulling the cleaner makes the
        // static helpers return early from then on.
        stopScanThread();

        junkCleaner.release();
        junkCleaner = null;

        //注销耗电监听
        if(powerReceiver != null)
            powerReceiver.unregister(this);
        //also unregister BatteryDrainReceiver
        if(stateReceiver != null)
            stateReceiver.unregister(this);

        // Tells ScanManager to stop, which can include a big-file scan started by the daily alarm.
        ScanManager.getInstance().setCancelled(true);

        // Stops the 5 s package poll; it is null below API 26, where no poll is set up.
        if (packagePollTimer != null)
            packagePollTimer.cancel();
    }

    private void stopScanThread() {
        if (scanThread != null) {
            // Cancel then terminate. A running scan consumes the cancel and the outer loop then
            // exits on the terminate; an idle loop drops the cancel and exits.
            scanQueue.offer(new Pair<>(1, null));
            scanQueue.offer(new Pair<>(2, null));
            try {
                // Waits at most 2 s. The field is cleared even if the thread is still running, so
                // a later startScan starts a new thread.
                scanThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            scanThread = null;
        }
    }

    private CpuTemperatureInfo getTemperatureInfo() {
        int celsius = CpuTemperatureReader.getCpuTemperature();
        return new CpuTemperatureInfo(celsius);
    }


    public class LocalBinder extends Binder {
        /**
         * Callers in the same process that bind to the service get the running instance.
         */
        public JunkCleanService getService() {
            return JunkCleanService.this;
        }
    }

    private final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 判断App是否处于前台
     */
    final boolean isAppInForeground(){
        return ActivityTracker.getInstance().isAppInForeground();
    }

    /**
     * Created when the service is constructed on the main thread, so its messages and posts run
     * there and go to handleMessage.
     */
    Handler handler = new Handler(this);
    /**
     * The fourteen triggers start in this order. NotificationCheckRunnable sorts them and writes
     * them back on each run, so their natural order decides which one fires.
     */
    CopyOnWriteArrayList<NotificationTrigger> notificationTriggers = new CopyOnWriteArrayList<NotificationTrigger>() {{
        add(new JunkCleanTrigger());
        add(new WeatherTrigger());
        add(new ApkLeftoverTrigger());
        add(new LowStorageTrigger());
        add(new CacheSizeTrigger());
        add(new TemperatureTrigger());
        add(new RamLowTrigger());
        add(new CpuCoolFasterTrigger());
        add(new CpuCoolLagTrigger());
        add(new BatteryBackgroundAppsTrigger());
        add(new PhotoCleanTrigger17());
        add(new PhotoCleanTrigger16());
        add(new BatteryLowTrigger());
        add(new AppManagerTrigger());
    }};
    /**
     * Written on event threads and read from the pool thread that runs NotificationCheckRunnable.
     */
    AtomicBoolean noticeEnabled = new AtomicBoolean(true);
    /**
     * Per instance and not stored, so each new service instance runs its first ACTION_SCAN check
     * at once.
     */
    private long lastScanTime = 0;
    /**
     * One instance is reused for every ACTION_SCAN, so its state carries across runs.
     */
    private Runnable scanRunnable = new NotificationCheckRunnable(this);
    /**
     * Set by each ACTION_BOOST_ALARM before the task starts, and read in onBoostFinished.
     */
    private boolean periodicBoost = true;//是闹钟触发 TRUE

    /**
     * No threadMode is given, so EventBus calls this on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(FlagCount flag) {
        // count 1 turns notifications on or off; count 2 shows or removes the foreground bar.
        // Other counts are ignored.
        if (flag.count == 1) {
            noticeEnabled.set(flag.flag);
        } else if (flag.count == 2) {
            if (flag.flag) {
                showForegroundNotification();
            } else {
                stopForegroundNotification();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ConfigFacade.UpdateEvent event) {
        Logger2.logFields("PulseCleanerService", "onEventMainThread", "ConfigEvent", event.type);
        // Only type 1 is handled: the bar is shown again if it is enabled. Other types do nothing.
        if (event.type == 1) {
            if (isNotificationBarEnabled()) {
                showForegroundNotification();//显示前台通知
            }
            return;
        }
    }

    /**
     * New weather from WeatherDataLoader: the bar is built again so it shows the temperature.
     */
    @Subscribe
    public void onEventMainThread(ResultHolders.WeatherHolder holder) {
        if (isNotificationBarEnabled()) {
            showForegroundNotification();
        }
    }

    /**
     * 更新温度视图
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Each update schedules the next one 1.5 s later, until toggleTemperatureView or onDestroy
        // removes message 8194.
        if(msg.what==8194) {
            floatingTextView.setText(String.format("%d°C", getTemperatureInfo().celsius));
            handler.sendEmptyMessageDelayed(8194, 1500);
        }
        // Returning false lets Handler also call its own handleMessage.
        return false;
    }

    private ProcessBoostTask boostTask;

    /**
     * Boost动作
     * 闹钟方法
     */
    private void startScheduledBoostTask() {
        // The alarm that sends ACTION_BOOST_ALARM sets periodicBoost before this runs.
        Logger2.debug("SYJ_Booster Alarm startScheduledBoostTask " + periodicBoost);

        // One task object is kept and executed again on each alarm.
        if(boostTask == null){
            boostTask = new ProcessBoostTask();
        }

        // ProcessBoostTask gathers running processes by package in doInBackground. onPostExecute
        // then records stats, and a TaskRunner job kills the selected ones and adds their sizes to
        // the database.
        boostTask.execute(new Void[0]);
    }

    /**
     * Boost功能类
     */
    private class ProcessBoostTask extends BackgroundTask {
        //正在运行的进程列表
        private List<InstalledAppJunk> runningProcesses = Collections.synchronizedList(new ArrayList<InstalledAppJunk>());

        @Override
        protected void onPostExecute(Object result) {
            onBoostFinished((Void) result);
        }

        //运行方法 boostProcesses
        @Override
        protected Object doInBackground(Object[] params) {
            return boostProcesses((Void[]) params);
        }

        //收集可清理的进程
        protected Void boostProcesses(Void... params) {
            // Keyed by package name, so several processes of one app merge into one entry whose
            // memory sizes add up.
            Map<String, InstalledAppJunk> map = new HashMap<String, InstalledAppJunk>();
            //获取服务
            ActivityManager am = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);
            //获取正在运行列表
            List<ProcessEntry> procInfos = JunkProcessUtil.getProcessInfos(App.get());
            // Only packages that classifyPackage rates 1 are kept; recent apps (0) and excluded
            // apps (-1) are skipped.
            SparseArray<String> pidToAppName = new SparseArray<String>();

            //循环正在运行列表
            for (ProcessEntry en : procInfos) {

                if (classifyPackage(en.getPackageName())<=0) continue;

                //获取运行的包名将其写入SparseArray

                /**
                 * Java中的HashMap,我们将它理解为有键和值组成,
                 * 每一条数据都对应于一个键和一个值,
                 * 通过键值对的方式可以锁定并修改数据.
                 *
                 * 而在Android中,Google开发出了包括SparseArray在所有
                 * Array结尾的Map工具,都被认为是Android中的HashMap的精简版
                 */
                pidToAppName.put(en.getPid(), en.getPackageName());
            }

            for (int i = 0; i < pidToAppName.size(); i++) {
                // Queried one pid at a time. getTotalPss is in KB, so 51200 KB becomes 52428800
                // bytes (50 MB).
                Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[]{pidToAppName.keyAt(i)});
                // With 4 processes, progress goes 0, 25, 50, 75; it never reaches 100 here.
                int progress = i * 100 / pidToAppName.size();
                //获取包名的Label
                String appLabel = getAppLabel(pidToAppName.valueAt(i));

                // A package without a label only moves the progress along and adds no entry.
                if(TextUtils.isEmpty(appLabel)){//应用名为空
                    //更新进度条
                    publishProgress(new String[]{null, String.valueOf(progress), null});
                }else{
                    InstalledAppJunk junk = map.get(pidToAppName.valueAt(i));//获取某一个包名

                    if(pidToAppName.valueAt(i) == null){//包名为空
                        //更新进度条
                        publishProgress(new String[]{null, String.valueOf(progress), null});
                    }else{
                        //获取提交内存信息
                        int pssBytes = memInfos[0].getTotalPss() * 1024;
                        if (junk == null) {
                            //应用里面的类，继承自 JunkItem，作为App列表
                            junk = new InstalledAppJunk(App.get(), appLabel, pidToAppName.valueAt(i));
                            junk.memorySize += pssBytes;
                            map.put(pidToAppName.valueAt(i), junk);
                        } else {
                            junk.memorySize += pssBytes;
                        }
                        // The running total of the selected entries is published as the third
                        // progress value.
                        long totalPss = 0;
                        //判断列表是否可选
                        for (InstalledAppJunk pp : map.values()) {
                            if (pp.isSelected()) {
                                totalPss += pp.getSize();
                            }
                        }
                        // 更新包 和 进度条
                        publishProgress(new String[]{junk.packageName, String.valueOf(progress), String.valueOf(totalPss)});
                    }
                }
            }

            // Picks a multiplier from the selected total: 3.0 up to 10 MB, 2.0 up to 50 MB, 1.5 up
            // to 200 MB, otherwise 1.2. For example, 40 MB gives 2.0.
            long totalPss = 0;
            float step = 1.2f;

            for (InstalledAppJunk pp : map.values()) {
                if (pp.isSelected()) {
                    totalPss += pp.getSize();
                }
            }

            if(totalPss<=10*1024*1024){
                step = 3.0f;
            }else if(totalPss<=50*1024*1024){
                step = 2.0f;
            }else if(totalPss<=200*1024*1024){
                step = 1.5f;
            }else{
                step = 1.2f;
            }

            //判断内存是否足够
            if(totalPss*step>= MemoryInfo.getTotalMemory()){
                // If the scaled total would reach the device's total memory, the multiplier falls
                // back to 1.0.
                step = 1.0f;
            }

            Logger2.debug("phoneboost: total:"+totalPss+" factor:"+step);
            //重设
            for (InstalledAppJunk pp : map.values()) {
                // Every entry gets the same multiplier, selected or not.
                pp.setSizeMultiplier(step);
                if (pp.isSelected()) {
                    totalPss += pp.getSize();
                }
            }

            // Replaced with a new synchronized list, so getRecoveredSize and the kill job read
            // this run's entries.
            runningProcesses = Collections.synchronizedList(new ArrayList<>(map.values()));
            //内部排序类
            Collections.sort(runningProcesses, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareApps((InstalledAppJunk) o1, (InstalledAppJunk) o2);
                }

                /**
                 *  colections.sort的排序是将第一个参数作为排序的比较参照值
                 *  升序一般是return 1/0/-1
                 *  降序一般是 return -1/0/1
                 */
                public int compareApps(InstalledAppJunk o1, InstalledAppJunk o2) {
                    // Selected entries come first, then larger sizes first within each group;
                    // equal sizes compare as 0.
                    if (o1.isSelected() && !o2.isSelected()) {
                        return -1;
                    } else if (!o1.isSelected() && o2.isSelected()) {
                        return 1;
                    }
                    return o2.getSize() >= o1.getSize() ? (o2.getSize() == o1.getSize() ? 0 : 1) : -1;//  o1-o2 升序 o2-o1降序
                }
            });

            return null;
        }


        //杀APP
        protected void onBoostFinished(Void result) {

            //判断是否为闹钟触发
            if (periodicBoost) {//闹钟
                // Only alarm-triggered boosts update "scheduled_boost_last_time".
                PrefUtil.put("scheduled_boost_last_time", System.currentTimeMillis());
            }

            //闹钟加速百分比值
            int percent = PrefUtil.get("scheduled_boost_percent", 0);
            //闹钟加速次数
            int times = PrefUtil.get("scheduled_boost_times", 0);
            //更新闹钟加速百分比值
            PrefUtil.put("scheduled_boost_percent", percent + getBoostPercent());
            //更新闹钟加开速次数
            times = times + 1;
            // The percent total grows by getBoostPercent each run; for example, 9 on top of a
            // stored 20 gives 29.
            PrefUtil.put("scheduled_boost_times",times);

            Logger2.debug("SYJ_BoostAlarm boostTimes = " + times);

            //写入磁盘
            TaskRunner.execute(new Runnable() {
                // Runs on a TaskRunner thread, so killing and database work stay off the main
                // thread.
                @Override
                public void run() {
                    //实例
                    List<AppJunkSize> appJunkSizes = new ArrayList<>();

                    //写入数据数量
                    for (int i = 0; i < runningProcesses.size(); i++) {
                        // Only selected entries are killed and recorded. Each package appears
                        // once, because the map merged it.
                        InstalledAppJunk pp = runningProcesses.get(i);
                        if (!pp.isSelected()) {
                            Logger2.info("Ignore: " + pp);
                        } else {
                            Logger2.info("Kill: " + pp);
                            //以包名的形式杀app进程
                            JunkProcessUtil.killProcess(pp.packageName);

                            //记录 AppJunkSize
                            AppJunkSize appJunkSize = new AppJunkSize();
                            appJunkSize.setPackageName(pp.packageName);
                            //从数据库获取已有记录
                            AppJunkSize sz = JunkDatabase.getInstance().getAppJunkSizeDao().findByPackage(pp.packageName);
                            //赋值
                            if (sz != null) {
                                // Adds to the stored total: 5 MB stored plus 2 MB boosted gives 7
                                // MB.
                                appJunkSize.setJunkSize(pp.getSize() + sz.getJunkSize());
                            } else {
                                appJunkSize.setJunkSize(pp.getSize());
                            }

                            appJunkSizes.add(appJunkSize);
                        }
                    }

                    // One insert for all killed packages.
                    JunkDatabase.getInstance().getAppJunkSizeDao().insertAll(appJunkSizes);
                }
            });
        }


        /**
         * 归类包名
         * @param pkgName
         * @return (-1)应该忽略 (0)最近使用的应用 (1)可清理
         */
        private int classifyPackage(String pkgName) {

            //忽略当前包名
            if (pkgName.equals(App.get().getPackageName())) {
                // Checks run in order: own package, white list, protected set (-1), recently used
                // (0), otherwise cleanable (1). A white-listed recent app is therefore -1.
                return -1;
            }

            if(isWhitelisted(pkgName)) return -1;
            //安全
            if (PackageUtil.getProtectedPackages().contains(pkgName)) {
                return -1;
            }

            //延迟
            if (PackageUtil.getRecentPackages().contains(pkgName)) {
                return 0;
            }

            return 1;
        }

        private boolean isWhitelisted(String pkgName){
            // Without a stored set, no package is treated as white-listed.
            Set<String> whitelist = App.get().getSharedPreferences("white_list", Context.MODE_PRIVATE).getStringSet("selected_app_name_set", null);
            return (whitelist != null) && whitelist.contains(pkgName);
        }

        /**
         * 获取应用名
         * @param packageName
         */
        private String getAppLabel(String packageName) {
            // Returns null on any exception, for example an uninstalled package; the caller treats
            // this as an empty label.
            String label = null;

            try {
                PackageManager packageManager = App.get().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                label = packageManager.getApplicationLabel(applicationInfo).toString();
            } catch (Exception ignored) {}

            return label;
        }



        /**
         * Truncates toward zero: 300 MB recovered of 3072 MB is 9.77, which gives 9.
         */
        public int getBoostPercent() {
            long total = MemoryInfo.getTotalMemory();
            long recovered = getRecoveredSize();

            float rate = (recovered * 100.f) / total;
            return (int) rate;
        }

        /**
         * Sums the selected entries of the list set by the last doInBackground, so it is
         * meaningful only after that has run.
         */
        public long getRecoveredSize() {
            long recovered = 0;
            for (int i = 0; i < runningProcesses.size(); i++) {
                if (runningProcesses.get(i).isSelected()) {
                    recovered += runningProcesses.get(i).getSize();
                }
            }
            return recovered;
        }
    }

    private void scanInstalledAppsOnce(){
        SharedPreferences sp = getSharedPreferences("appdb", Context.MODE_PRIVATE);
        // Runs only until "appdb_scanned" is stored; nothing in this class adds labels for apps
        // installed later.
        if(!sp.getBoolean("appdb_scanned",false)) {
            PackageManager pm = getPackageManager();
            SharedPreferences.Editor editor = sp.edit();
            // The flag goes into the same editor as the labels. If listing fails part way, apply
            // still stores the flag with the labels read so far, so the scan is not retried.
            editor.putBoolean("appdb_scanned", true);
            try {
                List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
                for (int i = 0; i < packageInfoList.size(); i++) {
                    // Only non-system apps get a label entry, and only when the label is not
                    // empty.
                    if ((packageInfoList.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) { //非系统应用
                        CharSequence appLabel = pm.getApplicationLabel(packageInfoList.get(i).applicationInfo);
                        if (!TextUtils.isEmpty(appLabel))
                            editor.putString(packageInfoList.get(i).packageName, appLabel.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.apply();
        }
    }

    /**
     * 拖拽监听
     */
    private static class WindowDragListener implements View.OnTouchListener {
        /**
         * With LEFT|TOP gravity, x and y are offsets from the top-left corner. A touch at (300,
         * 500) on a 100x40 view gives x = 250 and y = 500 - 20 - 25 = 455.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            WindowManager windowManager = (WindowManager) App.get().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) v.getLayoutParams();

            layoutParams.x = (int) event.getRawX() - v.getMeasuredWidth() / 2;
            layoutParams.y = (int) event.getRawY() - v.getMeasuredHeight() / 2 - 25;

            windowManager.updateViewLayout(v, layoutParams);

            // Returning false does not consume the event.
            return false;
        }
    }
}
