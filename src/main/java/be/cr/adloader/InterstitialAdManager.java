package be.cr.adloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdListener2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.internal.bean.AdConfig;
import com.fast.analytics.AnalyticsFacade;
import com.fast.clean.MainApp;
import com.fast.clean.dialog.BatteryDialogActivity;
import com.fast.clean.dialog.CleanTipsActivity;
import com.fast.clean.util.AdFlowHelper;
import com.fast.clean.util.DebugLog;
import com.fast.clean.util.EventTracker;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class InterstitialAdManager {
    private static Ad2 interstitialAd;

    /**
     * 加载插屏广告；preloadOnly 为 true 时只加载不展示
     */
    public static void loadInterstitial(final Context context, final boolean preloadOnly) {
        DebugLog.debug("hlg: loadAd");
        if (context == null) {
            return;
        }
        String placementKey = ConfigFacade.getInstance().getAppConfig().getPlacements().pop_int.placement;
        AdManager.getInstance().loadAd(TextUtils.isEmpty(placementKey) ? "pop_int" : placementKey, new AdListener2() {
            @Override
            public void onAdShown(final Ad2 ad2, boolean flag) {
                DebugLog.debug("hlg: onAdLoaded");
                PrefsStore.putInt("out_ad_fill", PrefsStore.getInt("out_ad_fill", 0) + 1);
                interstitialAd = ad2;
                if (!preloadOnly) {
                    if (isNonNativeAd(ad2)) {
                        prepareAfterAd(context);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DebugLog.debug("hlg:show interstitial ad(need foreground activity)");
                                String label = ConfigFacade.getInstance().getAppConfig().getPlacements().pop_int.label;
                                interstitialAd.show(label);
                            }
                        }, ConfigFacade.getInstance().getAppConfig().pop_ad.getShow_hlg_delay());
                    } else {
                        DebugLog.debug("hlg:show interstitial ad by self");
                        String label = ConfigFacade.getInstance().getAppConfig().getPlacements().pop_int.label;
                        interstitialAd.show(label);
                    }
                }
            }

            @Override
            public void onAdClosed(AdConfig.AdUnit adUnit) {
                PrefsStore.putLong("last_show_outint", System.currentTimeMillis());
                int showInt = PrefsStore.getInt("out_ad_show", 0);
                PrefsStore.putInt("out_ad_show", showInt + 1);
                if (showInt == 0) {
                    EventTracker.logEvent("hlgad_show");
                }
                isDailyLimitReached(true);
            }

            @Override
            public void onAdLoaded(AdConfig.AdUnit adUnit) {
                DebugLog.debug("hlg: onAdClosed");
                loadInterstitial(context, true);
                if (!adUnit.type.contains("nativeint")) {
                    launchAfterAd(context);
                }
            }
        });
    }

    private static boolean isNonNativeAd(Ad2 ad2) {
        DebugLog.debug(ad2.getClass().getSimpleName());
        return !ad2.getClass().getSimpleName().contains("NativeInt");
    }

    private static void launchAfterAd(Context context) {
        AdFlowHelper.afterClose(context);
    }

    public static boolean canShowInterstitial(Context context) {
        if (!MainApp.APP_DEBUG) {
            if (System.currentTimeMillis() - EventTracker.getInstallTime(context) < ConfigFacade.getInstance().getAppConfig().pop_ad.getShow_after_install() * 1000) {
                DebugLog.info("first show time not reached");
                return false;
            }
        }

        if (isNoShowFor12Hours()) {
            DebugLog.info("no show in 12 hours, don't load in next time");
            return false;
        }

        if (isDailyLimitReached(false)) {
            DebugLog.info("max times per day reached");
            return false;
        }

        if (ConfigFacade.getInstance().getAppConfig().pop_ad.check_interval_on_unlock) {
            long lastShow = PrefsStore.getLong("last_show_outint", 0L);

            int used = ConfigFacade.getInstance().getAppConfig().pop_ad.getShow_interval();
            if (System.currentTimeMillis() - EventTracker.getFirstLaunchTime() > ConfigFacade.getInstance().getAppConfig().pop_ad.getMore_ad_after_hours() * 60000L * 60) {
                used = used - ConfigFacade.getInstance().getAppConfig().pop_ad.getInterval_diff();
            }

            if (!App.APP_DEBUG) {
                if (System.currentTimeMillis() - lastShow < used * 1000) {
                    DebugLog.info("show interval not reached");
                    return false;
                }
            }
        }

        return !CleanTipsActivity.isShowing() && !BatteryDialogActivity.isShowing();
    }

    public static boolean canLoadInterstitial(Context context) {
        if (!ConfigFacade.getInstance().getAppConfig().pop_ad.enable) {
            return false;
        }
        if (isDailyLimitReached(false)) {
            return false;
        }
        if (System.currentTimeMillis() - EventTracker.getInstallTime(context) < (ConfigFacade.getInstance().getAppConfig().pop_ad.getShow_after_install() - 120) * 1000) {
            DebugLog.info("hlg:first show time not reached");
            return false;
        }

        if (isNoShowFor12Hours()) {
            DebugLog.info("no show in 12 hours, don't load in next time");
            return false;
        }

        long lastShow = PrefsStore.getLong("last_show_outint", 0L);

        int used = ConfigFacade.getInstance().getAppConfig().pop_ad.getShow_interval();
        if (System.currentTimeMillis() - EventTracker.getFirstLaunchTime() > ConfigFacade.getInstance().getAppConfig().pop_ad.getMore_ad_after_hours() * 60000L * 60) {
            used = used - ConfigFacade.getInstance().getAppConfig().pop_ad.getInterval_diff();
        }
        if (ConfigFacade.getInstance().getAppConfig().pop_ad.check_interval_on_unlock) {
            if (System.currentTimeMillis() - lastShow < (used - 60) * 1000) {
                return false;
            }
        }

        return true;
    }

    private static void prepareAfterAd(Context context) {
        AdFlowHelper.beforeShow(context);
    }
    public static boolean isDailyLimitReached(boolean inc) {
        boolean limitReached = false;
        int today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.DAY_OF_YEAR);
        int curDay = PrefsStore.getInt("outad_day", 0);

        Logger2.log("CheckAd", String.format("today:%d, curday:%d", today, curDay));

        if (today == curDay) {
            int curCount = PrefsStore.getInt("today_outad_count", 0);
            if (inc) {
                PrefsStore.putInt("today_outad_count", ++curCount);
            }

            int maxTimesDay = ConfigFacade.getInstance().getAppConfig().pop_ad.getMax_times_day();
            if (curCount >= maxTimesDay) {
                limitReached = true;
            }
            Logger2.log("CheckAd", String.format("cur count:%d, max count:%d", curCount, maxTimesDay));
        } else {
            //report last
            int cur = PrefsStore.getInt("today_outad_count", 0);
            if (cur != 0 || System.currentTimeMillis() - EventTracker.getFirstLaunchTime() > ConfigFacade.getInstance().getAppConfig().pop_ad.getShow_after_install() * 1000) {
                AnalyticsFacade.trackEventWithParams(App.get(), "show_outint_times_day",
                        String.format(Locale.getDefault(), "%d", cur), null);
            }

            Logger2.log("CheckAd", "New day, reset counter");
            PrefsStore.putInt("outad_day", today);
            if (inc) {
                PrefsStore.putInt("today_outad_count", 1);
            } else {
                PrefsStore.putInt("today_outad_count", 0);
            }
        }

        return limitReached;
    }
    private static boolean isNoShowFor12Hours() {
        if (ConfigFacade.getInstance().getAppConfig().pop_ad.noshow_noload) {
            if (System.currentTimeMillis() - EventTracker.getFirstLaunchTime() >= 12 * 60 * 60 * 1000) {
                int showToday = PrefsStore.getInt("out_ad_show", 0);
                int loadToday = PrefsStore.getInt("out_ad_fill", 0);
                if (showToday == 0 && loadToday >= 10) {
                    return true;
                }
            }
        }

        return false;
    }
}
