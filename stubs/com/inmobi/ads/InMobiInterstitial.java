/* Stand-in for the InMobi SDK class com.inmobi.ads.InMobiInterstitial, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   load answers a positive placement id with an ad and any other with NO_FILL; show reports will-display,
   displayed and dismissed, once per load. Callbacks are posted on the main looper. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private AdMetaInfo loadedInfo;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId <= 0) {
                    listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
                    return;
                }
                loadedInfo = new AdMetaInfo(String.valueOf(placementId));
                listener.onAdLoadSucceeded(InMobiInterstitial.this, loadedInfo);
            }
        });
    }

    public boolean isReady() {
        return loadedInfo != null;
    }

    /** Without a loaded ad the show fails through onAdDisplayFailed. */
    public void show() {
        final AdMetaInfo info = loadedInfo;
        loadedInfo = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    listener.onAdDisplayFailed(InMobiInterstitial.this);
                    return;
                }
                listener.onAdWillDisplay(InMobiInterstitial.this);
                listener.onAdDisplayed(InMobiInterstitial.this, info);
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
