package com.fast.adlibrary.internal.ad;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * An AppLovin MAX interstitial, created on an activity by the adapter; network is the mediated
 * network that filled it.
 */
public class MaxIntAd extends BaseIntAd {
    private MaxInterstitialAd interstitialAd;
    private String adId;
    private String network;

    public MaxIntAd(MaxInterstitialAd interstitialAd, String adId, String network) {
        this.interstitialAd = interstitialAd;
        this.adId = adId;
        this.network = network;
    }

    @Override
    protected void doShow(Activity activity, String placement) {
        if (interstitialAd.isReady()) {
            interstitialAd.showAd(placement);
        }
    }

    @Override
    protected boolean needsActivity() {
        return false;
    }

    @Override
    public String getAdID() {
        return adId;
    }

    @Override
    public void destroy() {
        super.destroy();
        interstitialAd.destroy();
    }

    @Override
    public String getPlatform() {
        return network;
    }
}
