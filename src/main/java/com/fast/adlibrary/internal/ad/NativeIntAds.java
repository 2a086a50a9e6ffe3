package com.fast.adlibrary.internal.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import be.cr.adloader.DataStore;
import be.cr.adloader.NativeAdConfig;

import com.fast.adlibrary.AdManager;

/**
 * Opens the screen of a native interstitial: the ad is handed over through DataStore under its
 * id ("adid" extra) with the unit's display settings as extras.
 */
final class NativeIntAds {
    private NativeIntAds() {
    }

    /**
     * False when there is no context to start the screen from.
     */
    static boolean open(Activity activity, Class<? extends Activity> screen, String adId, Object ad, NativeAdConfig config) {
        Context context = activity != null ? activity : AdManager.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        DataStore.getInstance().put(adId, ad);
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
        return true;
    }
}
