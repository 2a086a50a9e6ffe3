/* Stand-in for the AppLovin MAX SDK banner view com.applovin.mediation.ads.MaxAdView, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   loadAd answers a non-empty ad unit id with a plain banner (placeholder image, title, body) and an empty
   one with NO_FILL; a click reports onAdClicked and onAdDisplayed follows once the loaded banner is
   attached to a window. Callbacks are posted on the main looper. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.MaxStandInAds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import standin.StandInAds;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd currentAd;
    private boolean displayed;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd() {
        MaxStandInAds.request(adUnitId, new MaxStandInAds.Result() {
            @Override
            public void onLoaded(MaxAd ad) {
                if (destroyed)
                    return;
                currentAd = ad;
                displayed = false;
                showContent();
                if (listener != null)
                    listener.onAdLoaded(ad);
                if (isAttachedToWindow())
                    reportDisplayed();
            }

            @Override
            public void onFailed(String id, MaxError error) {
                if (!destroyed && listener != null)
                    listener.onAdLoadFailed(id, error);
            }
        });
    }

    private void showContent() {
        StandInAds.showBanner(this, "Ad unit " + adUnitId, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && currentAd != null)
                    listener.onAdClicked(currentAd);
            }
        });
    }

    private void reportDisplayed() {
        if (currentAd != null && !displayed && listener != null) {
            displayed = true;
            listener.onAdDisplayed(currentAd);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayed();
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
        currentAd = null;
        listener = null;
    }
}
