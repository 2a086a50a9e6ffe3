/* Stand-in for the AppLovin SDK class com.applovin.adview.AppLovinIncentivizedInterstitial (rewarded ad), which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   preload answers a non-empty zone id with a plain ad and an empty one with NO_FILL; show reports
   displayed, a full playback, a verified reward and hidden. Callbacks are posted on the main looper. */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd preloadedAd;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public String getZoneId() {
        return zoneId;
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAd(zoneId, AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                preloadedAd = ad;
                if (listener != null)
                    listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null)
                    listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return preloadedAd != null;
    }

    /** Shows the preloaded ad once; without one nothing happens. */
    public void show(Context context, final AppLovinAdRewardListener rewardListener, final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd ad = preloadedAd;
        if (ad == null)
            return;
        preloadedAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null)
                    displayListener.adDisplayed(ad);
                if (playbackListener != null) {
                    playbackListener.videoPlaybackBegan(ad);
                    playbackListener.videoPlaybackEnded(ad, 100, true);
                }
                if (rewardListener != null)
                    rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                if (displayListener != null)
                    displayListener.adHidden(ad);
            }
        });
    }
}
