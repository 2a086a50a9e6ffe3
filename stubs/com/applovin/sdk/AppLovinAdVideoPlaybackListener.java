/* Stand-in for the AppLovin SDK interface com.applovin.sdk.AppLovinAdVideoPlaybackListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
