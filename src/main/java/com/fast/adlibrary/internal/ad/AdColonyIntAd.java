package com.fast.adlibrary.internal.ad;

import android.app.Activity;

import com.adcolony.sdk.AdColonyInterstitial;

/**
 * An AdColony interstitial; it opens its own activity and expires after a while.
 */
public class AdColonyIntAd extends BaseIntAd {
    private AdColonyInterstitial interstitial;

    public AdColonyIntAd(AdColonyInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    protected void doShow(Activity activity, String placement) {
        interstitial.show();
    }

    @Override
    protected boolean needsActivity() {
        return false;
    }

    @Override
    public boolean isInvalidated() {
        return super.isInvalidated() || interstitial.isExpired();
    }

    @Override
    public String getAdID() {
        return interstitial.getZoneID();
    }

    @Override
    public void destroy() {
        super.destroy();
        interstitial.destroy();
    }

    @Override
    public String getPlatform() {
        return "adcolony";
    }
}
