/* Stand-in for the AppLovin MAX SDK class com.applovin.mediation.nativeAds.MaxNativeAdListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   Every event is a no-op to override. */
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class MaxNativeAdListener {
    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
    }

    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
    }

    public void onNativeAdClicked(MaxAd ad) {
    }

    public void onNativeAdExpired(MaxAd ad) {
    }
}
