/* Stand-in for the AppLovin MAX SDK class com.applovin.mediation.nativeAds.MaxNativeAdLoader, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   loadAd answers a non-empty ad unit id by filling the given view with a plain ad and an empty one with
   NO_FILL, on the main looper; the view reports clicks and revenue back through this loader. */
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.impl.mediation.MaxStandInAds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener nativeAdListener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        nativeAdListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd(final MaxNativeAdView view) {
        MaxStandInAds.request(adUnitId, new MaxStandInAds.Result() {
            @Override
            public void onLoaded(MaxAd ad) {
                view.bind(ad, MaxNativeAdLoader.this);
                if (nativeAdListener != null)
                    nativeAdListener.onNativeAdLoaded(view, ad);
            }

            @Override
            public void onFailed(String id, MaxError error) {
                if (nativeAdListener != null)
                    nativeAdListener.onNativeAdLoadFailed(id, error);
            }
        });
    }

    void reportClick(MaxAd ad) {
        if (nativeAdListener != null)
            nativeAdListener.onNativeAdClicked(ad);
    }

    void reportRevenue(MaxAd ad) {
        if (revenueListener != null)
            revenueListener.onAdRevenuePaid(ad);
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        nativeAdListener = null;
        revenueListener = null;
    }
}
