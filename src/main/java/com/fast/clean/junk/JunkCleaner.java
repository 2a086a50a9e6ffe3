package com.fast.clean.junk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;

import be.cr.adloader.AdCacheJunk;
import be.cr.adloader.AppJunk;
import be.cr.adloader.CacheJunk;
import be.cr.adloader.InstalledAppJunk;
import be.cr.adloader.JunkItem;
import be.cr.adloader.Logger2;
import be.cr.adloader.ObsoleteApkJunk;
import be.cr.adloader.ResidualJunk;
import be.cr.adloader.SystemCacheJunk;

import com.fast.clean.modules.storage.JunkScanActivity;
import com.fast.clean.util.StorageUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The junk scan engine owned by JunkCleanService. It finds junk from what lies on storage and in
 * the package manager, without the encrypted cloud cleaning rules (CloudRuleReader is not part of
 * the build):
 * <ul>
 * <li>app cache: the external cache folder (Android/data/&lt;pkg&gt;/cache) of every installed
 * app as an AppJunk; before Android O also the internal caches as one SystemCacheJunk; files in
 * LOST.DIR and DCIM/.thumbnails as one CacheJunk;</li>
 * <li>ad cache: no ad-cache folders are known without the rules, so the category ends empty;</li>
 * <li>obsolete APKs: every .apk file on storage (outside Android/data and Android/obb) as an
 * ObsoleteApkJunk, selected when its package is installed at the same or a newer version or the
 * file cannot be parsed;</li>
 * <li>residual files: folders under Android/data, Android/obb and Android/media named after a
 * package that is not installed, as ResidualJunk;</li>
 * <li>memory: running user apps as InstalledAppJunk, only when the scan page shows its RAM
 * group.</li>
 * </ul>
 * A scan runs each category on its own thread. prepareScan starts a scan whose items are handed
 * out by pollJunkItem; after its last item each category hands out one empty item of its type,
 * which the service's scan loop takes as "this category is done". Only items with a size above
 * zero are handed out otherwise. startCleaning starts the same scan without handing items out,
 * to learn the junk size in the background.
 */
public class JunkCleaner {
    private static final int CATEGORY_COUNT = 5;
    private static final long POLL_TIMEOUT_MS = 1000;
    private static final long SIZE_WAIT_MS = 60 * 1000;
    private static final int MAX_APK_DEPTH = 6;
    // 应用专属目录：卸载后留下的同名文件夹即为残留
    private static final String[] RESIDUAL_PARENTS = {"Android/data", "Android/obb", "Android/media"};

    private final Context context;
    private final ExecutorService executor;

    // 界面扫描（prepareScan）与后台计算大小（startCleaning）的当前任务
    private volatile ScanSession reportSession;
    private volatile ScanSession sizeSession;

    // 最近一次完整扫描的结果
    private volatile boolean hasResult = false;
    private volatile long storageJunkSize = 0;
    private volatile long memoryJunkSize = 0;

    public JunkCleaner(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "JunkScan-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        AppJunk.setSearchRoots(getStorageRoots());
    }

    /**
     * Starts a new scan whose items pollJunkItem hands out. A scan still running from an earlier
     * call is cancelled.
     */
    public synchronized void prepareScan() {
        if (reportSession != null) {
            reportSession.cancelled = true;
        }
        AppJunk.setSearchRoots(getStorageRoots());
        reportSession = new ScanSession(true, JunkScanActivity.isNeedShowRAM());
        startSession(reportSession);
    }

    /**
     * The next item of the scan started by prepareScan; null when none arrived within a second or
     * no scan was prepared.
     */
    public JunkItem pollJunkItem() {
        ScanSession session = reportSession;
        if (session == null) {
            return null;
        }
        try {
            return session.queue.poll(POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    /**
     * True when every category of the prepared scan has ended and all its items were handed out,
     * or when no scan was prepared.
     */
    public boolean isScanFinished() {
        ScanSession session = reportSession;
        return session == null || (session.isFinished() && session.queue.isEmpty());
    }

    public void cancelScan() {
        ScanSession session = reportSession;
        if (session != null) {
            session.cancelled = true;
            session.queue.clear();
        }
    }

    /**
     * Starts a background scan that only measures the junk, unless a scan is already running.
     */
    public synchronized void startCleaning() {
        if (isRunning(reportSession) || isRunning(sizeSession)) {
            return;
        }
        AppJunk.setSearchRoots(getStorageRoots());
        sizeSession = new ScanSession(false, JunkScanActivity.isNeedShowRAM());
        startSession(sizeSession);
    }

    /**
     * Total junk of the last complete scan, memory included. With waitForScan a running scan is
     * waited for (at most a minute), and a scan is started first when none has completed yet.
     */
    public long computeTotalSize(boolean waitForScan) {
        if (waitForScan) {
            if (!hasResult) {
                startCleaning();
            }
            ScanSession session = isRunning(reportSession) ? reportSession : sizeSession;
            if (isRunning(session)) {
                session.await(SIZE_WAIT_MS);
            }
        }
        return getJunkSize(true);
    }

    /**
     * Junk size of the last complete scan; while the first scan is still running, what it found
     * so far.
     */
    public long getJunkSize(boolean includeMemory) {
        if (hasResult) {
            return storageJunkSize + (includeMemory ? memoryJunkSize : 0);
        }
        ScanSession session = isRunning(reportSession) ? reportSession : sizeSession;
        if (session == null) {
            return 0;
        }
        return session.storageSize.get() + (includeMemory ? session.memorySize.get() : 0);
    }

    /**
     * Called after the selected junk was cleaned: the sizes found before no longer hold, so the
     * next size request scans again.
     */
    public synchronized void finishClean() {
        if (reportSession != null) {
            reportSession.cancelled = true;
        }
        if (sizeSession != null) {
            sizeSession.cancelled = true;
        }
        hasResult = false;
        storageJunkSize = 0;
        memoryJunkSize = 0;
        reportSession = null;
        Logger2.info("[junkclean]clean finished");
    }

    public synchronized void release() {
        if (reportSession != null) {
            reportSession.cancelled = true;
            reportSession.queue.clear();
        }
        if (sizeSession != null) {
            sizeSession.cancelled = true;
        }
        executor.shutdownNow();
    }

    /**
     * Junk left by an app just installed: its installation APK files on storage and its external
     * cache folder.
     */
    public List<JunkItem> findAppJunk(String packageName) {
        List<JunkItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(packageName)) {
            return items;
        }
        PackageManager pm = context.getPackageManager();
        String label = packageName;
        try {
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception ignored) {
        }

        List<File> apkFiles = new ArrayList<>();
        for (String root : getStorageRoots()) {
            collectApkFiles(new File(root), root, 0, apkFiles, null);
        }
        for (File apk : apkFiles) {
            PackageInfo info = getArchiveInfo(pm, apk.getAbsolutePath());
            if (info != null && packageName.equals(info.packageName)) {
                ObsoleteApkJunk junk = new ObsoleteApkJunk(context, label, apk.getAbsolutePath(), true, false);
                if (junk.getSize() > 0) {
                    items.add(junk);
                }
            }
        }

        AppJunk.setSearchRoots(getStorageRoots());
        AppJunk cache = new AppJunk(context, packageName, label, "Cache", "@1", 1, 0);
        cache.setSizeMultiplier(1f);
        if (cache.getSize() > 0) {
            items.add(cache);
        }
        return items;
    }

    /**
     * Folders a removed app left under Android/data, Android/obb and Android/media. Nothing is
     * returned while the package is still installed.
     */
    public List<JunkItem> findResidualJunk(String packageName) {
        List<JunkItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(packageName) || isInstalled(context.getPackageManager(), packageName)) {
            return items;
        }
        String label = getRemovedAppLabel(packageName);
        for (String root : getStorageRoots()) {
            for (String parent : RESIDUAL_PARENTS) {
                File dir = new File(new File(root, parent), packageName);
                if (dir.exists()) {
                    ResidualJunk junk = new ResidualJunk(context, packageName, label, dir.getAbsolutePath());
                    junk.setSizeMultiplier(1f);
                    items.add(junk);
                }
            }
        }
        return items;
    }

    private static boolean isRunning(ScanSession session) {
        return session != null && !session.cancelled && !session.isFinished();
    }

    private void startSession(final ScanSession session) {
        runCategory(session, new AppJunk(context, "", "", null, null, 0, 0), new Runnable() {
            @Override
            public void run() {
                scanAppCache(session);
            }
        });
        runCategory(session, new AdCacheJunk(context, "", null), new Runnable() {
            @Override
            public void run() {
                // Ad-cache folders are named only by the encrypted rules, so none are known here.
            }
        });
        runCategory(session, new ObsoleteApkJunk(context, "", null, false, false), new Runnable() {
            @Override
            public void run() {
                scanApkFiles(session);
            }
        });
        runCategory(session, new ResidualJunk(context, null, null, null), new Runnable() {
            @Override
            public void run() {
                scanResidualFolders(session);
            }
        });
        runCategory(session, new InstalledAppJunk(context, "", ""), new Runnable() {
            @Override
            public void run() {
                if (session.includeMemory) {
                    scanMemory(session);
                }
            }
        });
    }

    private void runCategory(final ScanSession session, final JunkItem endMarker, final Runnable task) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    Logger2.error("[junkclean]scan failed:" + e);
                } finally {
                    session.finishCategory(endMarker);
                }
            }
        };
        try {
            executor.execute(runnable);
        } catch (Exception e) {
            // Released: the category ends at once so that waiters are not kept waiting.
            session.finishCategory(endMarker);
        }
    }

    /**
     * External cache folders of the installed apps, the internal caches (before Android O) and
     * the system's thumbnail and LOST.DIR files.
     */
    private void scanAppCache(ScanSession session) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = getInstalledApps(pm);
        for (ApplicationInfo app : apps) {
            if (session.cancelled) return;
            if (context.getPackageName().equals(app.packageName)) continue;
            AppJunk junk = new AppJunk(context, app.packageName, getLabel(pm, app), "Cache", "@1", 1, 0);
            junk.setSizeMultiplier(1f);
            session.emit(junk);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            SystemCacheJunk systemCache = new SystemCacheJunk(context);
            systemCache.setSizeMultiplier(1f);
            for (ApplicationInfo app : apps) {
                if (session.cancelled) return;
                long cacheSize = getInternalCacheSize(pm, app.packageName);
                if (cacheSize > 0) {
                    systemCache.addPackage(app.packageName, cacheSize);
                }
            }
            if (!systemCache.packageNames.isEmpty()) {
                session.emit(systemCache);
            }
        }

        CacheJunk systemFiles = new CacheJunk(context);
        systemFiles.setSizeMultiplier(1f);
        boolean found = false;
        for (String root : getStorageRoots()) {
            for (String name : new String[]{"LOST.DIR", "DCIM/.thumbnails"}) {
                File[] files = new File(root, name).listFiles();
                if (files == null) continue;
                for (File file : files) {
                    if (file.isFile()) {
                        systemFiles.resolvePaths(file.getAbsolutePath());
                        found = true;
                    }
                }
            }
        }
        if (found) {
            session.emit(systemFiles);
        }
    }

    /**
     * Internal cache size from the hidden getPackageSizeInfo, used only before Android O; 0 when
     * it cannot be read within two seconds.
     */
    private long getInternalCacheSize(PackageManager pm, String packageName) {
        final long[] result = new long[1];
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            method.invoke(pm, packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                    if (succeeded && stats != null) {
                        result[0] = stats.cacheSize;
                    }
                    latch.countDown();
                }
            });
            latch.await(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            return 0;
        }
        return result[0];
    }

    private void scanApkFiles(ScanSession session) {
        PackageManager pm = context.getPackageManager();
        List<File> apkFiles = new ArrayList<>();
        for (String root : getStorageRoots()) {
            collectApkFiles(new File(root), root, 0, apkFiles, session);
        }
        for (File apk : apkFiles) {
            if (session.cancelled) return;
            session.emit(createApkJunk(pm, apk));
        }
    }

    /**
     * Selected when the app is installed at the same or a newer version, or when the file is no
     * valid APK. An APK of an app not installed is marked deleted and left unselected.
     */
    private ObsoleteApkJunk createApkJunk(PackageManager pm, File apk) {
        String path = apk.getAbsolutePath();
        PackageInfo archive = getArchiveInfo(pm, path);
        if (archive == null) {
            return new ObsoleteApkJunk(context, apk.getName(), path, true, false);
        }
        String name = apk.getName();
        if (archive.applicationInfo != null) {
            archive.applicationInfo.sourceDir = path;
            archive.applicationInfo.publicSourceDir = path;
            try {
                CharSequence label = pm.getApplicationLabel(archive.applicationInfo);
                if (!TextUtils.isEmpty(label)) name = label.toString();
            } catch (Exception ignored) {
            }
        }
        try {
            PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
            boolean obsolete = installed.versionCode >= archive.versionCode;
            return new ObsoleteApkJunk(context, name, path, obsolete, false);
        } catch (PackageManager.NameNotFoundException e) {
            return new ObsoleteApkJunk(context, name, path, false, true);
        }
    }

    private static PackageInfo getArchiveInfo(PackageManager pm, String path) {
        try {
            return pm.getPackageArchiveInfo(path, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Collects .apk files down to MAX_APK_DEPTH levels, leaving out the app-private folders
     * Android/data and Android/obb.
     */
    private void collectApkFiles(File dir, String root, int depth, List<File> out, ScanSession session) {
        if (depth > MAX_APK_DEPTH || (session != null && session.cancelled)) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                if (depth == 1 && "Android".equals(dir.getName())
                        && ("data".equals(file.getName()) || "obb".equals(file.getName()))) {
                    continue;
                }
                collectApkFiles(file, root, depth + 1, out, session);
            } else if (file.getName().toLowerCase(Locale.US).endsWith(".apk") && file.length() > 0) {
                out.add(file);
            }
        }
    }

    /**
     * Folders under Android/data, Android/obb and Android/media named after a package that is not
     * installed.
     */
    private void scanResidualFolders(ScanSession session) {
        PackageManager pm = context.getPackageManager();
        for (String root : getStorageRoots()) {
            for (String parent : RESIDUAL_PARENTS) {
                File[] dirs = new File(root, parent).listFiles();
                if (dirs == null) continue;
                for (File dir : dirs) {
                    if (session.cancelled) return;
                    String packageName = dir.getName();
                    if (!dir.isDirectory() || packageName.startsWith(".") || !packageName.contains(".")
                            || isInstalled(pm, packageName)) {
                        continue;
                    }
                    ResidualJunk junk = new ResidualJunk(context, packageName, getRemovedAppLabel(packageName), dir.getAbsolutePath());
                    junk.setSizeMultiplier(1f);
                    session.emit(junk);
                }
            }
        }
    }

    /**
     * Running user apps other than this one and the white-listed ones, sized by their processes'
     * total PSS.
     */
    private void scanMemory(ScanSession session) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return;
        PackageManager pm = context.getPackageManager();
        Set<String> whiteList = context.getSharedPreferences("white_list", Context.MODE_PRIVATE)
                .getStringSet("selected_app_name_set", new HashSet<String>());

        Map<String, List<Integer>> pidsByPackage = new HashMap<>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) continue;
            for (String pkg : process.pkgList) {
                if (pkg.equals(context.getPackageName()) || whiteList.contains(pkg)) continue;
                List<Integer> pids = pidsByPackage.get(pkg);
                if (pids == null) {
                    pids = new ArrayList<>();
                    pidsByPackage.put(pkg, pids);
                }
                pids.add(process.pid);
            }
        }

        for (Map.Entry<String, List<Integer>> entry : pidsByPackage.entrySet()) {
            if (session.cancelled) return;
            ApplicationInfo app;
            try {
                app = pm.getApplicationInfo(entry.getKey(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            int[] pids = new int[entry.getValue().size()];
            for (int i = 0; i < pids.length; i++) {
                pids[i] = entry.getValue().get(i);
            }
            long pss = 0;
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pids);
            if (infos != null) {
                for (Debug.MemoryInfo info : infos) {
                    if (info != null) pss += info.getTotalPss() * 1024L;
                }
            }
            InstalledAppJunk junk = new InstalledAppJunk(context, getLabel(pm, app), entry.getKey());
            junk.memorySize = (int) Math.min(pss, Integer.MAX_VALUE);
            session.emit(junk);
        }
    }

    private static List<ApplicationInfo> getInstalledApps(PackageManager pm) {
        try {
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            return apps != null ? apps : Collections.<ApplicationInfo>emptyList();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private static boolean isInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            // Unknown state: treated as installed, so that its files are kept.
            return true;
        }
    }

    private static String getLabel(PackageManager pm, ApplicationInfo app) {
        try {
            CharSequence label = pm.getApplicationLabel(app);
            if (!TextUtils.isEmpty(label)) return label.toString();
        } catch (Exception ignored) {
        }
        return app.packageName;
    }

    /**
     * The label stored in appdb by JunkCleanService while the app was installed, else the package
     * name.
     */
    private String getRemovedAppLabel(String packageName) {
        SharedPreferences sp = context.getSharedPreferences("appdb", Context.MODE_PRIVATE);
        return sp.getString(packageName, packageName);
    }

    /**
     * The storage roots from StorageUtil, or the primary external storage when it gives none;
     * without a trailing "/", since AppJunk joins root and path by plain string joining.
     */
    private static List<String> getStorageRoots() {
        List<String> roots = new ArrayList<>();
        List<String> paths = null;
        try {
            paths = StorageUtil.getStoragePaths();
        } catch (Exception ignored) {
        }
        if (paths != null) {
            for (String path : paths) {
                addRoot(roots, path);
            }
        }
        if (roots.isEmpty()) {
            addRoot(roots, Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return roots;
    }

    private static void addRoot(List<String> roots, String path) {
        if (TextUtils.isEmpty(path)) return;
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (new File(path).isDirectory() && !roots.contains(path)) {
            roots.add(path);
        }
    }

    /**
     * One scan: its five categories, the sizes they found and, for a scan that hands items out,
     * the queue they go through.
     */
    private class ScanSession {
        final boolean report;
        final boolean includeMemory;
        volatile boolean cancelled = false;
        final LinkedBlockingQueue<JunkItem> queue = new LinkedBlockingQueue<>();
        final CountDownLatch pending = new CountDownLatch(CATEGORY_COUNT);
        final AtomicLong storageSize = new AtomicLong();
        final AtomicLong memorySize = new AtomicLong();

        ScanSession(boolean report, boolean includeMemory) {
            this.report = report;
            this.includeMemory = includeMemory;
        }

        /**
         * Items without size are dropped: the scan loop reads an empty item as a category's end.
         */
        void emit(JunkItem item) {
            if (cancelled) return;
            long size = item.getSize();
            if (size <= 0) return;
            if (item instanceof InstalledAppJunk) {
                memorySize.addAndGet(size);
            } else {
                storageSize.addAndGet(size);
            }
            if (report) {
                queue.offer(item);
            }
        }

        void finishCategory(JunkItem endMarker) {
            if (report && !cancelled) {
                queue.offer(endMarker);
            }
            pending.countDown();
            if (pending.getCount() == 0 && !cancelled) {
                storageJunkSize = storageSize.get();
                memoryJunkSize = memorySize.get();
                hasResult = true;
                Logger2.info("[junkclean]scan finished, junk:" + storageJunkSize + " memory:" + memoryJunkSize);
            }
        }

        boolean isFinished() {
            return pending.getCount() == 0;
        }

        void await(long timeoutMs) {
            try {
                pending.await(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
