package com.fast.adlibrary.internal.ad;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * An AdMob interstitial; its events reach the loader through the FullScreenContentCallback the
 * adapter sets.
 */
public class AdmobIntAd extends BaseIntAd {
    private InterstitialAd interstitialAd;

    public AdmobIntAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    protected void doShow(Activity activity, String placement) {
        interstitialAd.show(activity);
    }

    @Override
    public String getAdID() {
        return interstitialAd.getAdUnitId();
    }

    @Override
    public String getPlatform() {
        return "admob";
    }
}
