/* Stand-in for the AdColony SDK interface com.adcolony.sdk.AdColonyRewardListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
