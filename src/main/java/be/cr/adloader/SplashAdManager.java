/*
 * Decides whether the launch splash interstitial may appear, and loads or shows it through the ad
 * library, with the placement from config falling back to "splash_int". The gates are the minutes
 * since the first show, the top activity, the splash_ad enable flag, and a Prefs counter
 * "splash_count" that lets one show through every show_interval calls. showSplash runs none of
 * these checks itself: it shows any valid ad, or starts a load when none is ready.
 */
package be.cr.adloader;

import android.text.TextUtils;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdManager;
import com.fast.clean.util.EventTracker;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

/**
 * 前插广告管理类
 */
public class SplashAdManager {

    private SplashAdManager() {

    }

    public static SplashAdManager getInstance() {
        return SplashAdManager.SingletonHolder.instance;
    }

    public boolean canShowSplash() {
        long firstshowTime = EventTracker.getFirstShowTime(App.get());
        int showAfterMins = ConfigFacade.getInstance().getAppConfig().splash_ad.getShow_after_minutes();

        // Example: show_after_minutes 30 requires 1800000 ms to have passed since the first show
        // time.
        if (System.currentTimeMillis() - firstshowTime < showAfterMins * 60 * 1000) {
            Logger2.info("TSPLASH", "splash ad:first show time not reached");
            return false;
        }

        String act = ActivityTracker.getInstance().getTopActivityName();
        // Substring checks on the top activity name keep the splash off these screens.
        if (act.contains("ShowupDialogActivity")
                || act.contains("PopupTipsActivity")
                || act.contains("AppManagerActivity")) {
            return false;
        }

        if (!ConfigFacade.getInstance().getAppConfig().splash_ad.enable) {
            Logger2.info("TSPLASH", "splash ad:function disabled");
            return false;
        }

        int splashCount = Prefs.getInt("splash_count", 0);
        int showInterval = ConfigFacade.getInstance().getAppConfig().splash_ad.getShow_interval();
        // Example with interval 2: count 0 passes, and count 1 is refused and bumped to 2, which
        // passes on the next call.
        if (splashCount % showInterval == 0) {
            return true;
        } else {
            Prefs.putInt("splash_count", splashCount + 1);
            Logger2.debug("TSPLASH", "splash ad:show interval limit:", splashCount);
            return false;
        }
    }

    public void showSplash() {
        String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().splash_int.placement;
        Ad2 ad = AdManager.getInstance().getAd(TextUtils.isEmpty(placement) ? "splash_int" : placement);
        if (ad == null || ad.isInvalidated()) {
            //reload ad
            loadSplash();
            return;
        }

        // The counter advances whenever a valid ad exists, even when there is no top activity to
        // show it on.
        Prefs.putInt("splash_count", Prefs.getInt("splash_count", 0) + 1);
        if (ActivityTracker.getInstance().getTopActivity() != null) {
            String scenario = ConfigFacade.getInstance().getAppConfig().getPlacements().splash_int.label;
            ad.show(ActivityTracker.getInstance().getTopActivity(), scenario);
        }
    }

    public void loadSplash() {
        String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().splash_int.placement;
        AdManager.getInstance().loadAd(TextUtils.isEmpty(placement)? "splash_int" : placement, null);
    }

    public boolean isAdActivityShowing() {
        String act = ActivityTracker.getInstance().getTopActivityName();

        // Matches substrings of the top activity name against ad screens from several ad networks;
        // any single hit counts as an ad showing.
        return (act.contains("AudienceNetworkActivity")
                || act.contains("AdActivity")
                || act.contains("AdUnit")
                || act.contains("ControllerActivity")
                || act.contains("AppLovinFullscreenActivity")
                || act.contains("MBRewardVideoActivity")
                || act.contains("InterstitialActivity")
                );

    }

    /**
     * check only if current time is permitted to show ads
     * @return true if satisfied
     */
    public boolean canShowSplashNow() {
        //first show check
        long firstshowTime = EventTracker.getFirstShowTime(App.get());

        // Unlike canShowSplash, this skips the activity and enable checks and never changes the
        // counter.
        int showAfterMins = ConfigFacade.getInstance().getAppConfig().splash_ad.getShow_after_minutes();
        if (System.currentTimeMillis() - firstshowTime < showAfterMins * 60 * 1000) {
            Logger2.info("TSPLASH", "splash ad:first show time not reached");
            return false;
        }

        int splashCount = Prefs.getInt("splash_count", 0);
        int splashInterval = ConfigFacade.getInstance().getAppConfig().splash_ad.getShow_interval();
        // An interval of 0 or 1 lets every call pass and keeps the modulo below from dividing by
        // 0.
        if (splashInterval <= 1) {
            return true;
        }

        if (splashCount % splashInterval == 0) {
            return true;
        }

        Logger2.debug("TSPLASH", "splash ad:show interval limit:", splashCount);
        return false;
    }

    public boolean isSplashEnabled() {
        return ConfigFacade.getInstance().getAppConfig().splash_ad.enable;
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, when the holder class loads.
         */
        private static SplashAdManager instance = new SplashAdManager();
    }
}
