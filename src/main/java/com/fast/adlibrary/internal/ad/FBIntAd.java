package com.fast.adlibrary.internal.ad;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;

/**
 * A Meta Audience Network interstitial; it opens its own activity.
 */
public class FBIntAd extends BaseIntAd {
    private InterstitialAd interstitialAd;

    public FBIntAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    protected void doShow(Activity activity, String placement) {
        interstitialAd.show();
    }

    @Override
    protected boolean needsActivity() {
        return false;
    }

    @Override
    public boolean isInvalidated() {
        return super.isInvalidated() || interstitialAd.isAdInvalidated();
    }

    @Override
    public String getAdID() {
        return interstitialAd.getPlacementId();
    }

    @Override
    public void destroy() {
        super.destroy();
        interstitialAd.destroy();
    }

    @Override
    public String getPlatform() {
        return "meta";
    }
}
