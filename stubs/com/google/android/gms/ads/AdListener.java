/* Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdListener, which cannot be
   had here: the SDK is only published on Google's Maven repository. Every event is a no-op to override. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
