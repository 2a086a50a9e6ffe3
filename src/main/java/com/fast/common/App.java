package com.fast.common;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import be.cr.adloader.PrefUtil;

/**
 * Base Application: registers itself in AppHolder, keeps the debug/log switches, the VIP state
 * (saved as "vip_status", the key VipManager reads) and the process start time.
 */
public class App extends Application {

    public static boolean APP_DEBUG = false;
    public static boolean APP_LOG = false;

    private static final long sStartTime = SystemClock.elapsedRealtime();

    public static Application get() {
        return AppHolder.getApplication();
    }

    public static boolean isVIP() {
        return PrefUtil.getBoolean("vip_status", false);
    }

    public static void setVIP(boolean vip) {
        PrefUtil.putBoolean("vip_status", vip);
    }

    /**
     * Milliseconds since this process loaded the application class.
     */
    public static long getAppRunTime() {
        return SystemClock.elapsedRealtime() - sStartTime;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppHolder.setApplication(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.setApplication(this);
    }
}
