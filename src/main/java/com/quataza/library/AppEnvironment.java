package com.quataza.library;

import android.content.Context;

import com.fast.analytics.AnalyticsFacade;

/**
 * Set-up of the app manager, called once from MainApp: the application context, the ad
 * placements, and the analytics calls its screens make.
 */
public class AppEnvironment {

    /** The application context, set by init. */
    public static Context context;

    private static volatile AppEnvironment sInstance;

    private final AppManagerConfig config;
    private final boolean eventsEnabled;

    private AppEnvironment(AppManagerConfig config, boolean eventsEnabled) {
        this.config = config;
        this.eventsEnabled = eventsEnabled;
    }

    /**
     * @param eventsEnabled whether the screens' analytics events are sent
     */
    public static void init(Context context, AppManagerConfig config, boolean eventsEnabled) {
        AppEnvironment.context = context.getApplicationContext();
        sInstance = new AppEnvironment(config, eventsEnabled);
    }

    public static AppEnvironment getInstance() {
        return sInstance;
    }

    /** The ad placements; banners in the list rows use the banner placement too. */
    public String getBannerAdId() {
        return config.getBannerAdId();
    }

    public String getInterstitialAdId() {
        return config.getInterstitialAdId();
    }

    public static void logEvent(String event) {
        if (sendsEvents()) {
            AnalyticsFacade.trackEvent(context, event);
        }
    }

    public static void logEventValue(String event, String value) {
        if (sendsEvents()) {
            AnalyticsFacade.trackLabeledEvent(context, event, value);
        }
    }

    /** A page shown to the user. */
    public static void logPage(String page) {
        logEvent(page);
    }

    /**
     * Keeps a named state flag (e.g. whether a hint bubble is due) in the app manager's
     * preferences.
     */
    public static void setFlag(String name, String value) {
        context.getSharedPreferences("app_manager", Context.MODE_PRIVATE).edit().putString(name, value).apply();
    }

    private static boolean sendsEvents() {
        return sInstance != null && sInstance.eventsEnabled && context != null;
    }
}
