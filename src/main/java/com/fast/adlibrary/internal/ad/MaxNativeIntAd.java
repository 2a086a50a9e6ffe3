package com.fast.adlibrary.internal.ad;

import be.cr.adloader.AppLovinMaxAdapter;
import be.cr.adloader.NativeAdConfig;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.fast.adlibrary.internal.activity.MaxNativeIntAdActivity;

/**
 * A MAX native ad view shown full screen by MaxNativeIntAdActivity, which reports the close.
 */
public class MaxNativeIntAd extends NativeIntAds {
    private MaxNativeAdView adView;
    private AppLovinMaxAdapter.AdClosedCallback intAdListener;

    public MaxNativeIntAd(String adId, MaxNativeAdView adView, String network, NativeAdConfig config) {
        super(MaxNativeIntAdActivity.class, adId, network, config, null);
        this.adView = adView;
    }

    public MaxNativeAdView getAd() {
        return adView;
    }

    public AppLovinMaxAdapter.AdClosedCallback getIntAdListener() {
        return intAdListener;
    }

    public void setIntAdListener(AppLovinMaxAdapter.AdClosedCallback listener) {
        this.intAdListener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        detach(adView);
    }
}
