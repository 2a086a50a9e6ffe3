/* Stand-in for the AppLovin SDK interface com.applovin.sdk.AppLovinAdRewardListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map<String, String> response);

    void userOverQuota(AppLovinAd ad, Map<String, String> response);

    void userRewardRejected(AppLovinAd ad, Map<String, String> response);

    void validationRequestFailed(AppLovinAd ad, int errorCode);
}
