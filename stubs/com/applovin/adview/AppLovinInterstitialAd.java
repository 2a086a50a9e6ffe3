/* Stand-in for the AppLovin SDK class com.applovin.adview.AppLovinInterstitialAd, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   Only the factory of the dialog that shows a loaded interstitial. */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
