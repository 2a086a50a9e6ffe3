/* Stand-in for the AppLovin MAX SDK class com.applovin.mediation.ads.MaxInterstitialAd, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   loadAd answers a non-empty ad unit id with a plain ad and an empty one with NO_FILL; showAd reports
   displayed and hidden. Callbacks are posted on the main looper. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.mediation.MaxStandInAds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd readyAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd() {
        MaxStandInAds.request(adUnitId, new MaxStandInAds.Result() {
            @Override
            public void onLoaded(MaxAd ad) {
                readyAd = ad;
                if (listener != null)
                    listener.onAdLoaded(ad);
            }

            @Override
            public void onFailed(String id, MaxError error) {
                if (listener != null)
                    listener.onAdLoadFailed(id, error);
            }
        });
    }

    public boolean isReady() {
        return readyAd != null;
    }

    public void showAd() {
        showAd(null);
    }

    /** Shows the loaded ad once; without one nothing happens, as in the SDK. The placement only labels it. */
    public void showAd(String placement) {
        final MaxAd ad = readyAd;
        if (ad == null)
            return;
        readyAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                listener.onAdDisplayed(ad);
                listener.onAdHidden(ad);
            }
        });
    }

    public void destroy() {
        readyAd = null;
        listener = null;
    }
}
