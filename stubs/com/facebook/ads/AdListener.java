/* Stand-in for the Meta Audience Network SDK interface com.facebook.ads.AdListener, which cannot be had here:
   the SDK is not served by the Maven repository this build can reach. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
