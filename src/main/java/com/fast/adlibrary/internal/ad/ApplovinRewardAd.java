package com.fast.adlibrary.internal.ad;

import android.app.Activity;

import be.cr.adloader.AppLovinAdapter;

import com.applovin.adview.AppLovinIncentivizedInterstitial;

/**
 * An AppLovin rewarded video; the adapter's listener receives reward, video, display and click
 * events.
 */
public class ApplovinRewardAd extends BaseIntAd {
    private AppLovinIncentivizedInterstitial incentivized;
    private AppLovinAdapter.AppLovinListener listener;

    public ApplovinRewardAd(AppLovinIncentivizedInterstitial incentivized, AppLovinAdapter.AppLovinListener listener) {
        this.incentivized = incentivized;
        this.listener = listener;
    }

    @Override
    protected void doShow(Activity activity, String placement) {
        incentivized.show(activity, listener, listener, listener, listener);
    }

    @Override
    public boolean isInvalidated() {
        return super.isInvalidated() || !incentivized.isAdReadyToDisplay();
    }

    @Override
    public String getAdID() {
        return incentivized.getZoneId();
    }

    @Override
    public String getPlatform() {
        return "applovin";
    }
}
