/*
 * Application entry point that sets up the app's services at process start. onCreate runs a fixed
 * sequence: crash reporting, a forced GMT+8 default time zone, debug flags from preferences and
 * marker files, a config refresh, then analytics and the ad manager, both keyed on the analytics
 * user id. It then adds foreground and background ad hooks, starts the junk-clean service and runs
 * several initializers that read ad placements from the refreshed config. Battery state is cached
 * in a volatile static shared with callers, and APP_DEBUG can be changed later through an EventBus
 * subscription.
 */
package com.fast.clean;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import be.cr.adloader.ActivityTracker;
import be.cr.adloader.BatteryInfo;
import io.reactivex.plugins.RxJavaPlugins;
import be.cr.adloader.FlagStore;
import be.cr.adloader.InnerSplashAdManager;
import be.cr.adloader.InterstitialAdManager;
import be.cr.adloader.LocaleHelper;
import be.cr.adloader.LogUtil;
import be.cr.adloader.PrefsStore;
import be.cr.adloader.ReferrerTracker;
import be.cr.adloader.ResultHolders;
import be.cr.adloader.SplashAdManager;
import io.reactivex.functions.Consumer;

import com.fast.adlibrary.AdManager;
import com.fast.analytics.AnalyticsFacade;
import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.phoneBoost.PhoneOptimizeActivity;
import com.fast.clean.modules.powerOptimize.manager.PowerConsumptionCache;
import com.fast.clean.modules.powerOptimize.manager.PowerWhitelistManager;
import com.fast.clean.receiver.HlgBroadCastReceiver;
import com.fast.clean.util.DebugLog;
import com.fast.clean.util.EventTracker;
import com.fast.cleaner.bigfilemanager.BigFileManager;
import com.fast.common.App;
import com.fast.common.AppHolder;
import com.fast.common.base.BaseActivity;
import com.fast.common.config.ConfigFacade;
import com.quataza.library.AppEnvironment;
import com.quataza.library.AppManagerConfig;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainApp extends App {

    /**
     * Crash-report app id passed to initCrashReport in onCreate.
     */
    private final static String BUGLY_APPID_GP = "YOUR_BUGLY_APP_ID";

    /**
     * Created while the application object is built on the main thread, so delayed ad display runs
     * on the main looper.
     */
    private final Handler mHandler = new Handler();

    /**
     * Passes the fixed value 8 and the API host from the current app config; onCreate calls it
     * only after ConfigFacade.refresh.
     */
    public static void initAnalyticSdk(Application context) {
        AnalyticsFacade.init(context, 8, ConfigFacade.getInstance().getAppConfig().getConsts().getApiServerHost());
    }

    /**
     * Latest battery snapshot, written by the setter or lazily by the getter; volatile so a write
     * on one thread is seen by the others.
     */
    private static volatile BatteryInfo mostRecentBatteryInfo;

    public static BatteryInfo getMostRecentBatteryInfo() {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last battery intent without subscribing to updates. Two threads may both see null and
        // both build a snapshot, and the later write wins.
        if (mostRecentBatteryInfo == null) {
            IntentFilter f = new IntentFilter();
            f.addAction(Intent.ACTION_BATTERY_CHANGED);

            final Intent b = App.get().registerReceiver(null, f);
            mostRecentBatteryInfo = new BatteryInfo(b);
        }
        LogUtil.debug("SYJ BatteryInfo " + mostRecentBatteryInfo.describe());
        return mostRecentBatteryInfo;
    }

    public static void setMostRecentBatteryInfo(BatteryInfo batteryInfo) {
        mostRecentBatteryInfo = batteryInfo;
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/fast/clean/MainApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        // Set before any initializer below runs, so they can reach the application through
        // AppHolder.
        AppHolder.setApplication(this);
        CrashReport.initCrashReport(MainApp.this, BUGLY_APPID_GP, false);
        // Every later date formatting or parsing in the process that gives no explicit zone now
        // uses GMT+8, whatever the device zone is.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        // A user id of 0 is treated as no id, so crash reports are labelled only once analytics
        // has stored a nonzero id.
        if (AnalyticsFacade.getUserId(this) != 0) {
            CrashReport.setUserId(String.valueOf(AnalyticsFacade.getUserId(this)));
        }
        ReferrerTracker.getInstance().start(this);
        // Runs before analytics and the ad manager are set up, because it may switch on their
        // logging, and it sets APP_DEBUG, which is checked near the end of onCreate.
        setDebugMode();
        // Must run before any WebView is created, since the data directory suffix can only be set
        // before the first WebView in the process.
        setWebViewDirSuffix();
        // Comes before initAnalyticSdk, AdManager.init, initAPPManager and initBigFileSDK, which
        // all read values from the app config.
        ConfigFacade.getInstance().refresh();
        initAnalyticSdk(this);
        setAnalyticsCallback();
        // The ad manager gets the same user id as a decimal string, "0" when none is stored;
        // Locale.US keeps the digits ASCII in any device locale.
        AdManager.getInstance().init(this, String.format(Locale.US, "%d", AnalyticsFacade.getUserId(this)),
                ConfigFacade.getInstance().getAppConfig().getConsts().getApiServerHost());
        // initCover calls ActivityTracker.init, so it runs before listenActivityEvent adds a
        // listener to that tracker.
        initCover();
        listenActivityEvent();
        // Handles errors that RxJava cannot deliver to any subscriber; with no handler installed
        // RxJava rethrows them and can crash the process.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.log("RxJavaError", throwable);
            }
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LocaleHelper.applyLocale(getApplicationContext());
        }
        // First run in a US locale switches both temperature unit prefs to 1; the default key then
        // stays 1, so this never again overwrites a unit the user picks.
        if (Locale.getDefault().getCountry().equals(Locale.US.getCountry())
                && PrefsStore.getInt("temperature_unit_default", 0) == 0) {
            PrefsStore.putInt("temperature_unit_default", 1);
            PrefsStore.putInt("temperature_unit", 1);
        }
        JunkCleanService.initJunkManager(this);
        try {
            Intent intent = new Intent(this, JunkCleanService.class);
            // From Android O the service is bound instead of started, because background service
            // starts are restricted; once connected it is asked to show its foreground
            // notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final Context applicationContext = getApplicationContext();
                applicationContext.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        if (service instanceof JunkCleanService.LocalBinder) {
                            JunkCleanService junkCleanService = ((JunkCleanService.LocalBinder) service).getService();
                            if (junkCleanService != null) {
                                junkCleanService.showForegroundNotification();
                            }
                        }
                        // Unbinds through the same application context used to bind, and does so
                        // even when the binder is not a LocalBinder.
                        applicationContext.unbindService(this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                    }
                }, Context.BIND_AUTO_CREATE);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            LogUtil.log(e.getLocalizedMessage());
            CrashReport.postCatchedException(new Throwable("new-startService failed:" + e.getLocalizedMessage()));
        }

        initBatteryInfo();
        initAPPManager();
        initBigFileSDK();
        initTrackPage();
        // APP_DEBUG here reflects what setDebugMode found earlier in onCreate.
        if (APP_DEBUG) {
            dumpFacebookKeyhash();
        }
        // From Android O, manifest receivers no longer get these implicit package broadcasts, so
        // they are registered at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerPackageListener();
        }
    }

    /**
     * Forwards each event id that the ad manager reports into EventTracker.
     */
    private void setAnalyticsCallback() {
        AdManager.getInstance().setListener(new AdManager.InitListener() {
            @Override
            public void onEvent(String eventId) {
                EventTracker.logEvent(eventId);
            }
        });
    }

    /**
     * APP_DEBUG turns on from a saved pref or a marker file on external storage; finding the file
     * also saves the pref, so debug mode stays on after the file is removed. The log marker
     * enables logging in four places but is not saved. Registering with EventBus means this must
     * run only once, since a second register fails.
     */
    void setDebugMode() {
        if (PrefsStore.getBoolean("debug_mode_enabled", false)) {
            APP_DEBUG = true;
        }
        File file = new File(Environment.getExternalStorageDirectory(), "xxspacecleanertestmodexx");
        if (file.exists()) {
            APP_DEBUG = true;
            PrefsStore.putBoolean("debug_mode_enabled", true);
        }
        File logfile = new File(Environment.getExternalStorageDirectory(), "xxspacecleanerlogmodexx");
        if (logfile.exists()) {
            APP_LOG = true;
            AdManager.getInstance().setLogEnabled(true);
            LogUtil.setEnabled(true);
            AnalyticsFacade.setDebugEnabled(true);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Replaces the process-wide default handler for uncaught exceptions.
     */
    void setExceptionHandler(final Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    /**
     * Receives posts only after setDebugMode has registered the app; it overwrites APP_DEBUG with
     * the posted flag, so it can also turn debug mode off.
     */
    @Subscribe
    public void onEventMainThread(ResultHolders.BoolHolder holder) {
        APP_DEBUG = holder.flag;
    }

    /**
     * Finds this process by matching its pid among running processes; returns an empty string when
     * the service or list is unavailable or no entry matches.
     */
    public String getMyProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Starts an asynchronous whitelist refresh and adds a null listener to the power consumption
     * cache.
     */
    private void initBatteryInfo() {
        PowerWhitelistManager.getInstance(this).refreshAsync();
        PowerConsumptionCache.getInstance().addListener(null);
    }

    private void initAPPManager() {
        // Both placements come from the refreshed config; the banner value is passed twice to
        // AppManagerConfig.
        String interstitial = ConfigFacade.getInstance().getAppConfig().getPlacements().result_int.placement;
        String banner = ConfigFacade.getInstance().getAppConfig().getPlacements().app_banner.placement;
        AppManagerConfig appManagerConfig = new AppManagerConfig(
                banner,
                banner,
                interstitial,
                ConfigFacade.getInstance().getAppConfig().getSegmentId()
        );
        AppEnvironment.init(this, appManagerConfig, true);
    }

    private void initBigFileSDK() {
        // Empty placements fall back to the names "app_banner" and "result_int"; the size limit
        // also comes from config.
        int size = ConfigFacade.getInstance().getAppConfig().getInterval().getBigFile().getMaxHlgCounts();
        String banner = ConfigFacade.getInstance().getAppConfig().getPlacements().app_banner.placement;
        String interstitial = ConfigFacade.getInstance().getAppConfig().getPlacements().result_int.placement;
        BigFileManager.init(this,
                TextUtils.isEmpty(banner) ? "app_banner" : banner,
                TextUtils.isEmpty(interstitial) ? "result_int" : interstitial,
                size, ""
        );
    }

    /**
     * A process whose name differs from the package name gets its own WebView data directory
     * suffix, since from Android P processes may not share one data directory.
     */
    private void setWebViewDirSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String chromiumName = getMyProcessName();
            if (!getPackageName().equals(chromiumName)) {
                WebView.setDataDirectorySuffix(chromiumName);
            }
        }
    }

    /**
     * Because the filter declares the package data scheme, only intents carrying a package: URI
     * match, including the two custom actions.
     */
    private void registerPackageListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction("com.pulse.test");
        filter.addAction("com.pulse.test2");
        filter.addDataScheme("package");
        registerReceiver(new HlgBroadCastReceiver(), filter);
    }

    /**
     * Adds foreground and background hooks to ActivityTracker that preload splash ads when the app
     * leaves and show them when it returns.
     */
    private void listenActivityEvent() {
        ActivityTracker.AppStateListener tr = new ActivityTracker.AppStateListener() {
            @Override
            public void onBecameForeground() {
                // Whether SplashAdManager reports its ad activity showing decides which manager
                // handles this return.
                boolean adShowing = SplashAdManager.getInstance().isAdActivityShowing();
                if (ActivityTracker.getInstance().getTopActivityName().contains("SplashActivity")) {//Already shown Splash
                    return;
                }
                boolean canShow = adShowing ? SplashAdManager.getInstance().canShowSplash() : InnerSplashAdManager.getInstance().canShow(true);
                if (canShow) {
                    // 600 ms when that ad activity is showing and MyAdActivity is on top,
                    // otherwise 200 ms; for example adShowing false always gives 200.
                    int delayTime = adShowing ? (ActivityTracker.getInstance().getTopActivityName().contains("MyAdActivity") ? 600 : 200) : 200;
                    mHandler.postDelayed(() -> showAd(adShowing), delayTime);
                }
                LogUtil.log("MainApp", "onBecameForeground", "");
            }

            // isHlg carries adShowing; the inner splash is skipped while the app still needs to
            // request permissions.
            private void showAd(boolean isHlg) {
                if (isHlg) {
                    SplashAdManager.getInstance().showSplash();
                } else {
                    if (!BaseActivity.needRequestPermission(MainApp.this)) {
                        InnerSplashAdManager.getInstance().showInnerSplash();
                    }
                }
            }

            @Override
            public void onBecameBackground() {
                // Clears the last scan list, then preloads a splash from the same manager the
                // foreground hook will pick, if that manager allows showing now.
                PhoneOptimizeActivity.clearLastScanList();
                if (SplashAdManager.getInstance().isAdActivityShowing()) {
                    if (SplashAdManager.getInstance().canShowSplashNow()) {
                        SplashAdManager.getInstance().loadSplash();
                    }
                } else {
                    if (InnerSplashAdManager.getInstance().canShowNow()) {
                        InnerSplashAdManager.getInstance().loadInnerSplash();
                    }
                }
                LogUtil.log("MainApp", "onBecameBackground", "");
            }
        };
        ActivityTracker.from(this).addListener(tr);
    }

    /**
     * Registers the screen receivers, reports missing shows for the last day and then initializes
     * ActivityTracker.
     */
    public void initCover() {
        initCoverReceiver();
        reportNoShow();
        ActivityTracker.init(this);
    }

    /**
     * Screen-off and user-present broadcasts reach only receivers registered at runtime; a
     * registration failure is printed and startup continues.
     */
    private void initCoverReceiver() {
        HlgBroadCastReceiver hlgReceiver = new HlgBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        hlgReceiver.setContext(this);
        try {
            registerReceiver(hlgReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Preloads an interstitial only when InterstitialAdManager allows it.
        if (InterstitialAdManager.canLoadInterstitial(this)) {
            InterstitialAdManager.loadInterstitial(this, true);
        }
        DebugLog.log("cover action register success");
    }

    /**
     * Joins every line of a file under external storage with the line breaks dropped, so lines "a"
     * and "b" give "ab"; a missing file gives "", and a read error keeps whatever was read before
     * it.
     */
    public String loadFromExternalFile(String path) {
        String con = "";
        InputStreamReader inputStreamReader = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            if (file.exists()) {
                inputStreamReader = new InputStreamReader(new FileInputStream(file), "utf-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    con = con + line;
                }
            }
        } catch (Exception e) {
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return con;
    }

    /**
     * Runs only when at least 86,400,000 ms (24 hours) have passed since EventTracker's last show
     * time. If fewer than 3 shows are counted and the flag is unset, it logs a zero or few event
     * with the device model, then sets the flag, which blocks later reports.
     */
    private void reportNoShow() {
        long lastShowTime = EventTracker.getLastShowTime();
        if ((System.currentTimeMillis() - lastShowTime) >= (1000 * 60 * 60 * 24)) {
            int show = PrefsStore.getInt("out_ad_show", 0);
            // Only runs while outad_show_value is unset and fewer than 3 shows were counted.
            if (show < 3 && !FlagStore.getInstance().getBoolean("outad_show_value", false)) {
                if (show == 0) {
                    EventTracker.logEvent("outad_show_zero", Build.MODEL);
                } else if (show < 3) {
                    EventTracker.logEvent("outad_show_few", Build.MODEL);
                }
                FlagStore.getInstance().putBoolean("outad_show_value", true);
            }
        }

    }

    /**
     * Logs the Base64 of the SHA-1 digest of each signing certificate; a failed package lookup or
     * a missing algorithm is ignored.
     */
    private void dumpFacebookKeyhash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String something = new String(Base64.encode(md.digest(), 0));
                Log.d("KeyHash", something);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    private void initTrackPage() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }
}
