/* Stand-in for the Meta Audience Network SDK banner view com.facebook.ads.AdView, which cannot be had here:
   the SDK is not served by the Maven repository this build can reach.
   loadAd answers a non-empty placement id with a plain banner (placeholder image, title, body) and an
   empty one with no fill; a click reports onAdClicked and the impression is logged once the loaded banner
   is attached to a window. Callbacks are posted on the main looper. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import standin.StandInAds;

public class AdView extends RelativeLayout implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean loaded;
    private boolean impressionLogged;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public StandInAds.LoadConfig<AdListener> buildLoadAdConfig() {
        return new StandInAds.LoadConfig<AdListener>();
    }

    public void loadAd(StandInAds.LoadConfig<AdListener> config) {
        listener = config.listener();
        StandInAds.load(handler, placementId, new StandInAds.Fill() {
            @Override
            public void onFill() {
                if (listener == null)
                    return;
                showContent();
                loaded = true;
                listener.onAdLoaded(AdView.this);
                if (isAttachedToWindow())
                    logImpression();
            }

            @Override
            public void onNoFill() {
                if (listener != null)
                    listener.onError(AdView.this, AdError.NO_FILL);
            }
        });
    }

    private void showContent() {
        StandInAds.showBanner(this, "Ad placement " + placementId, Math.min(adSize.getHeight(), 50) * 0.8f, adSize.getWidth(), adSize.getHeight(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAdClicked(AdView.this);
            }
        });
    }

    private void logImpression() {
        if (loaded && !impressionLogged && listener != null) {
            impressionLogged = true;
            listener.onLoggingImpression(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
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
        removeAllViews();
        listener = null;
        loaded = false;
    }
}
