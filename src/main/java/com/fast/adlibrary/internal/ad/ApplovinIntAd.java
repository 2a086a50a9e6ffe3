package com.fast.adlibrary.internal.ad;

import android.app.Activity;

import be.cr.adloader.AppLovinAdapter;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;

/**
 * An AppLovin interstitial; the adapter's listener receives its display, click and video events.
 */
public class ApplovinIntAd extends BaseIntAd {
    private AppLovinAd ad;
    private AppLovinAdapter.AppLovinListener listener;

    public ApplovinIntAd(AppLovinAd ad, AppLovinAdapter.AppLovinListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    protected void doShow(Activity activity, String placement) {
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
        dialog.setAdDisplayListener(listener);
        dialog.setAdClickListener(listener);
        dialog.setAdVideoPlaybackListener(listener);
        dialog.showAndRender(ad);
    }

    @Override
    public String getAdID() {
        return ad.getZoneId();
    }

    @Override
    public String getPlatform() {
        return "applovin";
    }
}
