package com.fast.clean.modules.powerOptimize;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.powerOptimize.activities.PowerOptimizeActivity;
import com.fast.clean.service.PowerReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Installed and running apps and battery broadcasts for the battery tests. */
public final class PowerTestApps {

    private PowerTestApps() {
    }

    /** Installs a launchable user app. */
    public static void install(String packageName, String label) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Creates the app's background service, which the app binds at start and which registers
     * the battery receivers. The receiver's "registered" flag is process-wide, so one left set by
     * an earlier test in this JVM is cleared first. Destroy the service at the end of the test.
     */
    public static ServiceController<JunkCleanService> startService() {
        new PowerReceiver().unregister(RuntimeEnvironment.getApplication());
        return Robolectric.buildService(JunkCleanService.class).create();
    }

    /** Makes the apps the running ones, each with a service in its own process. */
    public static void setRunning(String... packageNames) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (int i = 0; i < packageNames.length; i++) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.pid = 2000 + i;
            service.process = packageNames[i];
            service.service = new ComponentName(packageNames[i], packageNames[i] + ".Sync");
            services.add(service);
        }
        shadowOf(activityManager()).setServices(services);
    }

    public static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Sends the sticky battery broadcast the system sends, discharging at the given level. */
    public static void sendBattery(int level) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        idle(100);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the open battery saver (background work included) until it starts the next screen,
     * which is returned; null if it does not within 20 s.
     */
    public static Intent awaitNextScreen(PowerOptimizeActivity saver) throws InterruptedException {
        for (int step = 0; step < 200; step++) {
            idle(100);
            Thread.sleep(10);
            Intent next = shadowOf(saver).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }
}
