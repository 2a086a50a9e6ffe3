package com.fast.adlibrary.internal.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import be.cr.adloader.DataStore;
import be.cr.adloader.NativeAdConfig;

import com.fast.adlibrary.AdManager;

/**
 * The shared part of the native interstitials (AdmobNativeIntAd, MaxNativeIntAd, and FBNativeIntAd,
 * which holds one): showing opens the ad's screen, from the app context when no activity is given.
 * The ad is handed over through DataStore under its id ("adid" extra) with the unit's display
 * settings as extras; it is used up only once the screen is opened.
 */
class NativeIntAds extends BaseIntAd {
    private final Class<? extends Activity> screen;
    private final String adId;
    private final String platform;
    private final NativeAdConfig config;
    private final Object handedOver;

    /**
     * handedOver is what the screen reads from DataStore; null for this object.
     */
    NativeIntAds(Class<? extends Activity> screen, String adId, String platform, NativeAdConfig config, Object handedOver) {
        this.screen = screen;
        this.adId = adId;
        this.platform = platform;
        this.config = config;
        this.handedOver = handedOver != null ? handedOver : this;
    }

    @Override
    protected boolean needsActivity() {
        return false;
    }

    @Override
    protected void doShow(Activity activity, String placement) {
        Context context = activity != null ? activity : AdManager.getInstance().getAppContext();
        if (context == null) {
            keepUnused();
            return;
        }
        DataStore.getInstance().put(adId, handedOver);
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("adid", adId);
        if (config != null) {
            intent.putExtra("clickable_area", config.clickableArea);
            intent.putExtra("closebutton_size", config.closeButtonSize);
            intent.putExtra("min_showtime", config.minShowTime);
            intent.putExtra("action_color", config.actionColor);
            intent.putExtra("top_margin", config.topMargin);
        }
        context.startActivity(intent);
    }

    @Override
    public String getAdID() {
        return adId;
    }

    @Override
    public String getPlatform() {
        return platform;
    }
}
