/* Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.FullScreenContentCallback,
   which cannot be had here: the SDK is only published on Google's Maven repository. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
