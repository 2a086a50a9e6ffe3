/* Stand-in for the Meta Audience Network SDK interface com.facebook.ads.RewardedVideoAdListener, which cannot be had here:
   the SDK is not served by the Maven repository this build can reach. */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
