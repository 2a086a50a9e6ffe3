/*
 * Decides when the in-app splash interstitial may appear, and loads or shows it through the ad
 * library. The gates are the minutes elapsed since the first show time, the top activity, and a
 * Prefs counter "inner_splash_count" that lets one show through every show_interval attempts.
 * showInnerSplash checks canShow(false), then either shows a valid ad and advances the counter or
 * starts a load when none is ready. The placement comes from config and falls back to
 * "splash_int_inner" when empty.
 */
package be.cr.adloader;

import android.text.TextUtils;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdListener2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.internal.bean.AdConfig;
import com.fast.clean.util.EventTracker;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

/**
 * 应用内前插广告管理类
 */
public class InnerSplashAdManager {

    private InnerSplashAdManager() {

    }

    public static InnerSplashAdManager getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * 是否可以展示应用内闪屏广告
     * @param increaseCount 如果广告满足首次展现后多少分钟，但却因为前端页面原因没有展示广告，
     *                      就应该增加计数，不然的话会造成广告连续展示，不增长
     * @return true if satisfied
     */
    public boolean canShow(final boolean increaseCount) {
        long firstshowTime = EventTracker.getFirstShowTime(App.get());
        int showAfterMinutes = ConfigFacade.getInstance().getAppConfig().inner_splash_ad.getShow_after_minutes();

        // For organic users, a configured 5 becomes 10, while 15 stays 15.
        if (com.fast.analytics.AnalyticsFacade.isOrganicUser(App.get())) {
            //at least 10 minutes
            if (showAfterMinutes < 10) {
                showAfterMinutes = 10;
            }
        }

        // Minutes are converted to milliseconds, so 10 minutes means 600000 ms must have passed
        // since the first show time.
        if (System.currentTimeMillis() - firstshowTime < (showAfterMinutes * 60 * 1000)) {
            Logger2.info("TSPLASH", "inner splash ad:first show time not reached");
            return false;
        }

        String act = ActivityTracker.getInstance().getTopActivityName();
        if (act.contains("ShowupDialogActivity")
                || act.contains("PopupTipsActivity")
                || act.contains("AppManagerActivity")) {
            Logger2.info("TSPLASH", "inner splash ad: special activity not show");
            return false;
        }

        int splashCount = Prefs.getInt("inner_splash_count", 0);
        // A count that is a multiple of the interval lets the ad through without changing the
        // count; showing the ad is what advances it. Example with interval 3: count 0 passes,
        // counts 1 and 2 are refused (and bumped when increaseCount is true), and count 3 passes
        // again.
        if (splashCount % ConfigFacade.getInstance().getAppConfig().inner_splash_ad.getShow_interval() == 0) {
            return true;
        }

        // Only a call refused by the interval bumps the count, so a page that could not show the
        // ad still moves the cycle along.
        if (increaseCount) {
            Prefs.putInt("inner_splash_count", Prefs.getInt("inner_splash_count", 0) + 1);
        }
        Logger2.debug("TSPLASH", "inner splash ad:show interval limit:", splashCount);
        return false;
    }

    public void showInnerSplash() {
        // Passing false leaves the counter unchanged when the interval refuses.
        if (!canShow(false)) {
            return;
        }
        String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().inner_splash.placement;

        Ad2 ad = AdManager.getInstance().getAd(TextUtils.isEmpty(placement) ? "splash_int_inner" : placement);
        // Without a usable ad nothing is shown this time, and a load starts so that a later call
        // can succeed.
        if (ad == null || ad.isInvalidated()) {
            //reload ad
            loadInnerSplash();
            return;
        }
        if (ActivityTracker.getInstance().getTopActivity() != null) {
            Logger2.debug("TSPLASH", "show inner splash ad");
            // The counter advances only when a top activity exists to show the ad on.
            Prefs.putInt("inner_splash_count", Prefs.getInt("inner_splash_count", 0) + 1);
            String pos = ConfigFacade.getInstance().getAppConfig().getPlacements().inner_splash.label;
            ad.show(ActivityTracker.getInstance().getTopActivity(), pos);
        }
    }

    public boolean isInnerSplashReady() {
        String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().inner_splash.placement;
        Ad2 ad = AdManager.getInstance().getAd(TextUtils.isEmpty(placement)? "splash_int_inner" : placement);
        // Uses the same placement fallback as showInnerSplash, so ready here means showInnerSplash
        // will find this ad.
        return ad != null && !ad.isInvalidated();
    }

    /**
     * 应用内广告超时时间
     * @return timeout
     */
    public int getLoadTimeout() {
        // Returns the configured load_timeout unchanged.
        return ConfigFacade.getInstance().getAppConfig().inner_splash_ad.getLoad_timeout();
    }

    public void loadInnerSplash() {
        final String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().inner_splash.placement;

        AdManager.getInstance().loadAd(TextUtils.isEmpty(placement)? "splash_int_inner" : placement, new AdListener2() {
            // After the first successful load, one more load of the same placement is issued with
            // no listener, so the chain stops there.
            @Override
            public void onAdLoaded(AdConfig.AdUnit adUnit) {
                // Each close requests the next ad, with the same "splash_int_inner" fallback.
                AdManager.getInstance().loadAd(TextUtils.isEmpty(placement)? "splash_int_inner" : placement, null);
            }
        });
    }

    /**
     * Applies the same time and interval gates as canShow, but without the organic-user floor or
     * the top-activity check, and never changes the counter.
     */
    public boolean canShowNow() {
        long firstshowTime = EventTracker.getFirstShowTime(App.get());
        //first show check
        int showAfterMinutes = ConfigFacade.getInstance().getAppConfig().inner_splash_ad.getShow_after_minutes();

        if (System.currentTimeMillis() - firstshowTime < (showAfterMinutes * 60 * 1000)) {
            Logger2.info("TSPLASH", "inner splash ad:first show time not reached");
            return false;
        }

        int splashCount = Prefs.getInt("inner_splash_count", 0);
        int splashInterval = ConfigFacade.getInstance().getAppConfig().inner_splash_ad.getShow_interval();
        // An interval of 0 or 1 lets every call pass, so the modulo below is never reached with 0.
        if (splashInterval <= 1) {
            return true;
        }

        if (splashCount % splashInterval == 0) {
            return true;
        }
        Logger2.debug("TSPLASH", "inner splash ad:show interval limit:", splashCount);
        return false;
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, when the holder class is loaded.
         */
        private static InnerSplashAdManager instance = new InnerSplashAdManager();
    }
}
