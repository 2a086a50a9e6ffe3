package com.fast.clean.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package facts about this app and others.
 */
public class AppPrefs {

    private final Context context;

    private AppPrefs(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppPrefs getInstance(Context context) {
        return new AppPrefs(context);
    }

    /**
     * Time this app was first installed, in milliseconds.
     */
    public long getInstallTime() {
        return EventTracker.getInstallTime(context);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
