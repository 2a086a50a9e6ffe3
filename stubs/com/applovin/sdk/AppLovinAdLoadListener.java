/* Stand-in for the AppLovin SDK interface com.applovin.sdk.AppLovinAdLoadListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
