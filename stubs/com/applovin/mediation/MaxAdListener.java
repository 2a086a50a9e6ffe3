/* Stand-in for the AppLovin MAX SDK interface com.applovin.mediation.MaxAdListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
