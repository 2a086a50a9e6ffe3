package com.fast.adlibrary.internal.ad;

import android.app.Activity;

import com.inmobi.ads.InMobiInterstitial;

/**
 * An InMobi interstitial; it opens its own activity.
 */
public class InMobiIntAd extends BaseIntAd {
    private InMobiInterstitial interstitial;
    private String adId;

    public InMobiIntAd(InMobiInterstitial interstitial, String adId) {
        this.interstitial = interstitial;
        this.adId = adId;
    }

    @Override
    protected void doShow(Activity activity, String placement) {
        if (interstitial.isReady()) {
            interstitial.show();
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
    public String getPlatform() {
        return "inmobi";
    }
}
