/* Stand-in for the Google Mobile Ads SDK banner view com.google.android.gms.ads.AdView, which cannot be
   had here: the SDK is only published on Google's Maven repository. loadAd answers a non-empty unit id
   with a plain banner (placeholder image, title, body) and an empty one with no fill; events are posted
   on the main looper like the SDK's. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import standin.StandInAds;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean impressionReported;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        StandInAds.load(handler, adUnitId, new StandInAds.Fill() {
            @Override
            public void onFill() {
                showContent();
                loaded = true;
                impressionReported = false;
                if (adListener != null)
                    adListener.onAdLoaded();
                if (isAttachedToWindow())
                    reportImpression();
            }

            @Override
            public void onNoFill() {
                if (adListener != null)
                    adListener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    private void showContent() {
        StandInAds.showBanner(this, "Ad unit " + adUnitId, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null)
                    adListener.onAdClicked();
            }
        });
    }

    private void reportImpression() {
        if (loaded && !impressionReported && adListener != null) {
            impressionReported = true;
            adListener.onAdImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        loaded = false;
        adListener = null;
    }
}
