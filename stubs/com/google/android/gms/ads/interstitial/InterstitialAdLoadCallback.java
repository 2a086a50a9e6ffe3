/* Stand-in for the Google Mobile Ads SDK class
   com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback, which cannot be had here: the SDK
   is only published on Google's Maven repository. */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
