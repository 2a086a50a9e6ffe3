/* Stand-in for the Meta Audience Network SDK class com.facebook.ads.InterstitialAd, which cannot be had here:
   the SDK is not served by the Maven repository this build can reach.
   loadAd answers a non-empty placement id with an ad and an empty one with no fill; show reports
   displayed, impression and dismissed. Callbacks are posted on the main looper. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.StandInAds;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public StandInAds.LoadConfig<InterstitialAdListener> buildLoadAdConfig() {
        return new StandInAds.LoadConfig<InterstitialAdListener>();
    }

    public void loadAd(StandInAds.LoadConfig<InterstitialAdListener> config) {
        listener = config.listener();
        StandInAds.load(handler, placementId, new StandInAds.Fill() {
            @Override
            public void onFill() {
                if (listener == null)
                    return;
                loaded = true;
                listener.onAdLoaded(InterstitialAd.this);
            }

            @Override
            public void onNoFill() {
                if (listener != null)
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Returns false when no ad is loaded; a loaded ad is used up by showing it. */
    public boolean show() {
        if (!loaded)
            return false;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return false;
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
    }
}
