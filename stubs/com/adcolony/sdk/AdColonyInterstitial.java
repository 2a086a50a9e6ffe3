/* Stand-in for the AdColony SDK class com.adcolony.sdk.AdColonyInterstitial, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   show reports opened, then the reward (to the process-wide reward listener, if one is set) and closed,
   posted on the main looper; an ad can be shown once. */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public AdColonyInterstitialListener getListener() {
        return listener;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return shown;
    }

    /** Returns false when this ad was already shown. */
    public boolean show() {
        if (shown)
            return false;
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onOpened(AdColonyInterstitial.this);
                AdColonyRewardListener rewardListener = AdColony.getRewardListener();
                if (rewardListener != null)
                    rewardListener.onReward(new AdColonyReward(zoneId, true));
                if (listener != null)
                    listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
