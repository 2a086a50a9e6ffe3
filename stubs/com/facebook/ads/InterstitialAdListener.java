/* Stand-in for the Meta Audience Network SDK interface com.facebook.ads.InterstitialAdListener, which cannot be had here:
   the SDK is not served by the Maven repository this build can reach. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
