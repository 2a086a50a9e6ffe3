package com.fast.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import be.cr.adloader.InterstitialAdManager;
import be.cr.adloader.Logger2;
import be.cr.adloader.NameCount;
import be.cr.adloader.PrefsStore;
import be.cr.adloader.SplashAdManager;

import com.fast.analytics.AnalyticsFacade;
import com.fast.clean.MainApp;
import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.util.DebugLog;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.MemoryInfo;
import com.fast.common.config.ConfigFacade;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * On unlock and screen off it schedules or stops the repeating cover. On package add or remove it
 * forwards the package to JunkCleanService, and removals also prune the white list.
 */
public class HlgBroadCastReceiver extends BroadcastReceiver {
    private Context context;
    /**
     * Reschedules itself. Each message shows the cover and posts the next one; the loop ends on
     * screen off or when the organic check below returns without reposting.
     */
    public Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unlike shouldSkipOrganicAd, this check also applies in debug builds.
            if (ConfigFacade.getInstance().getAppConfig().pop_ad.exclude_organic && organic) {
                EventTracker.reportEvent("organic_nooutad");
                return;
            }
            EventTracker.reportEvent("showchance_outint");
            MemoryInfo.showCoverIfNeeded();

            // Clears any pending message first, so only one message is ever queued.
            delayHandler.removeCallbacksAndMessages(null);

            int showInterval = ConfigFacade.getInstance().getAppConfig().pop_ad.getShow_interval();
            if (System.currentTimeMillis() - EventTracker.getFirstOpenTime() >
                    ConfigFacade.getInstance().getAppConfig().pop_ad.getMore_ad_after_hours() * 60 * 60 * 1000L) {
                // Example: show_interval 60, interval_diff 20, past more_ad_after_hours since
                // first open: the next message comes after 40 s.
                showInterval = showInterval - ConfigFacade.getInstance().getAppConfig().pop_ad.getInterval_diff();
            }
            // Converts seconds to ms. A zero or negative interval fires immediately.
            delayHandler.sendEmptyMessageDelayed(1, showInterval * 1000);
        }
    };

    public boolean organic = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // Recomputed for every broadcast; the handler reads the value from the latest one.
        organic = AnalyticsFacade.isOrganicUser(context);

        String action = intent.getAction();

        DebugLog.log(String.format(Locale.US, "onReceive action = %s, organic:%s",
                action, organic ? "true" : "false"));

        if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (!ConfigFacade.getInstance().getAppConfig().pop_ad.enable) {
                DebugLog.logInfo("function disabled");
                return;
            }
            // In release builds this runs only when show_max_version is at least 7; debug builds
            // skip this check.
            if (!MainApp.APP_DEBUG && 7 > ConfigFacade.getInstance().getAppConfig().pop_ad.getShow_max_version()) {
                DebugLog.logFormat("version limit(<=%d)", ConfigFacade.getInstance().getAppConfig().pop_ad.getShow_max_version());
                return;
            }

            if (Intent.ACTION_USER_PRESENT.equals(action) &&
                    InterstitialAdManager.canShowInterstitial(context)) {

                if (shouldSkipOrganicAd()) {
                    EventTracker.reportEvent("organic_nooutad");
                    DebugLog.log("organic user no out ad");
                    delayHandler.removeCallbacksAndMessages(null);
                    return;
                }

                EventTracker.reportEvent("showchance_outint");
                MemoryInfo.showCoverIfNeeded();
                if (SplashAdManager.getInstance().isSplashEnabled() &&
                        SplashAdManager.getInstance().canShowSplashNow()) {
                    SplashAdManager.getInstance().loadSplash();
                }
                // Replaces any pending message so repeated unlocks don't stack loops. The first
                // repeat uses the full show_interval, without the interval_diff reduction.
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.sendEmptyMessageDelayed(1, ConfigFacade.getInstance().
                        getAppConfig().pop_ad.getShow_interval() * 1000);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                DebugLog.log("stop post delay show cover");
                //息屏，直接取消延迟方法
                delayHandler.removeCallbacksAndMessages(null);
                // An interstitial is loaded while the screen is off, before the next unlock check.
                if (InterstitialAdManager.canLoadInterstitial(context)) {
                    InterstitialAdManager.loadInterstitial(context, true);
                }
            }
        }

        // Data strings look like "package:<name>"; splitting on ":" puts the package in element 1.
        // The two test actions are handled as add and remove.
        if (intent.getDataString() != null && (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) ||
                intent.getAction().equals("com.pulse.test2") ||
                intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) ||
                intent.getAction().equals("com.pulse.test"))) {

            final Intent intent2 = new Intent(context, JunkCleanService.class);
            intent2.setAction(intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) ||
                    intent.getAction().equals("com.pulse.test2")) {
                final String[] split = intent.getDataString().split(":");
                if (split.length <= 1) {
                    return;
                }
                intent2.putExtra("packageName", split[1]);
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) ||
                    intent.getAction().equals("com.pulse.test")) {
                // A removal that is part of an update is ignored, so an updated app stays on the
                // white list.
                final boolean booleanExtra = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
                if (booleanExtra) {
                    return;
                }
                final String[] split = intent.getDataString().split(":");
                if (split.length <= 1) {
                    return;
                }
                final String s = split[1];

                EventBus.getDefault().post(new NameCount(s, 2));
                removeFromWhiteList(s, context);
                intent2.putExtra("packageName", s);

            }
            Logger2.log("jdoe", "package install receive", intent.getAction());
            // startService can throw when the app is in the background on newer Android versions;
            // it is caught so the receiver does not crash.
            try {
                context.startService(intent2);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private boolean shouldSkipOrganicAd() {
        return !MainApp.APP_DEBUG && ConfigFacade.getInstance().getAppConfig().pop_ad.exclude_organic && organic;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Drops every saved component of the package. It copies the stored set first because the
     * returned set must not be modified. The PrefsStore entry keyed by the package is also
     * cleared.
     */
    private void removeFromWhiteList(String packageName, Context context) {
        Set<String> selectedSet = new HashSet<>(context.getSharedPreferences("white_list", Context.MODE_PRIVATE)
                .getStringSet("selected_app_componentName_set", new HashSet<>()));
        Iterator<String> iterator = selectedSet.iterator();
        while (iterator.hasNext()) {
            if (ComponentName.unflattenFromString(iterator.next()).getPackageName().equals(packageName)) {
                iterator.remove();
            }
        }
        context.getSharedPreferences("white_list", Context.MODE_PRIVATE)
                .edit()
                .putStringSet("selected_app_componentName_set", selectedSet)
                .apply();
        PrefsStore.get(context).edit().remove(packageName).apply();
    }
}
