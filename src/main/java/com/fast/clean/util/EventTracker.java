package com.fast.clean.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import be.cr.adloader.PrefUtil;

import com.fast.analytics.AnalyticsFacade;
import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.main.MainActivity;
import com.fast.common.App;

import java.util.Map;

/**
 * Sends app events to AnalyticsFacade (the event server and Firebase, as AdLoader2 does), holds
 * the reduced-animation switch, the way back to the main screen and the app's key times.
 * AnalyticsFacade.init must have run before events are sent (MainApp does it first).
 */
public class EventTracker {

    // ---- events: every name below is the same call ----

    public static void logEvent(String event) {
        logEvent(event, null);
    }

    public static void logEvent(String event, String label) {
        track(event, label, null);
    }

    /**
     * Sends one event with an optional label and optional string parameters.
     */
    public static void track(String event, String label, Map params) {
        AnalyticsFacade.trackEventWithParams(App.get(), event, label == null ? "" : label, params);
        AnalyticsFacade.logEventWithParams(event, label, params);
    }

    public static void track(String event) {
        logEvent(event);
    }

    public static void track(String event, String label) {
        logEvent(event, label);
    }

    public static void reportEvent(String event) {
        logEvent(event);
    }

    public static void reportEvent(String event, String label) {
        logEvent(event, label);
    }

    public static void trackEvent(String event) {
        logEvent(event);
    }

    public static void trackEvent(String event, String label) {
        logEvent(event, label);
    }

    public static void reportEventWithValue(String event, String value) {
        logEvent(event, value);
    }

    public static void logEventWithLabel(String event, String label) {
        logEvent(event, label);
    }

    // ---- reduced animation: one switch, and its negation ----

    /**
     * True on a low-RAM device or when the system animator scale is off; screens then skip
     * their animations and window transitions.
     */
    public static boolean isRestricted() {
        Context context = App.get();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.isLowRamDevice()) {
            return true;
        }
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    public static boolean isLowPerformance() {
        return isRestricted();
    }

    public static boolean isAnimationDisabled() {
        return isRestricted();
    }

    public static boolean isEnabled() {
        return isRestricted();
    }

    public static boolean isAnimationEnabled() {
        return !isRestricted();
    }

    public static boolean isTransitionEnabled() {
        return isAnimationEnabled();
    }

    public static boolean isTransitionAnimEnabled() {
        return isAnimationEnabled();
    }

    public static boolean useDefaultTransition() {
        return isAnimationEnabled();
    }

    // ---- back to the main screen ----

    /**
     * Brings the main screen to the front, closing the screens above it; the caller finishes
     * itself.
     */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void track(Context context) {
        startMainActivity(context);
    }

    public static void handleBack(Activity activity) {
        startMainActivity(activity);
    }

    public static void onActivityBack(Activity activity) {
        startMainActivity(activity);
    }

    public static void trackExit(Activity activity) {
        startMainActivity(activity);
    }

    // ---- times ----

    /**
     * The first time the app ran (saved on first use).
     */
    public static long getFirstLaunchTime() {
        return JunkCleanService.getFirstRunTime();
    }

    public static long getFirstOpenTime() {
        return getFirstLaunchTime();
    }

    public static long getFirstShowTime(Context context) {
        return getFirstLaunchTime();
    }

    /**
     * When the package was first installed; the first launch time if the package manager cannot
     * tell.
     */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return getFirstLaunchTime();
        }
    }

    /**
     * When an out-of-app interstitial was last shown (InterstitialAdManager saves it).
     */
    public static long getLastShowTime() {
        return PrefUtil.getLong("last_show_outint", 0L);
    }
}
