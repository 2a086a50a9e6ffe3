package com.fast.adlibrary.internal.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import be.cr.adloader.AdLog;
import be.cr.adloader.AppLovinMaxAdapter;
import be.cr.adloader.NativeAdConfig;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.internal.activity.MaxNativeIntAdActivity;

/**
 * A MAX native ad view shown full screen by MaxNativeIntAdActivity, which reports the close.
 */
public class MaxNativeIntAd implements Ad2 {
    private String adId;
    private MaxNativeAdView adView;
    private String network;
    private NativeAdConfig config;
    private AppLovinMaxAdapter.AdClosedCallback intAdListener;
    private boolean invalidated = false;

    public MaxNativeIntAd(String adId, MaxNativeAdView adView, String network, NativeAdConfig config) {
        this.adId = adId;
        this.adView = adView;
        this.network = network;
        this.config = config;
    }

    public MaxNativeAdView getAd() {
        return adView;
    }

    public AppLovinMaxAdapter.AdClosedCallback getIntAdListener() {
        return intAdListener;
    }

    public void setIntAdListener(AppLovinMaxAdapter.AdClosedCallback listener) {
        this.intAdListener = listener;
    }

    @Override
    public void show(Activity activity, String placement) {
        if (invalidated) {
            AdLog.logError("max native int ad %s already used", adId);
            return;
        }
        if (NativeIntAds.open(activity, MaxNativeIntAdActivity.class, adId, this, config)) {
            invalidated = true;
        }
    }

    @Override
    public void show(String placement) {
        show(AdManager.getInstance().getCurrentActivity(), placement);
    }

    @Override
    public void setHeight(int height) {
    }

    @Override
    public void invalidate() {
        invalidated = true;
    }

    @Override
    public boolean isInvalidated() {
        return invalidated;
    }

    @Override
    public String getAdID() {
        return adId;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public void destroy() {
        invalidated = true;
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    @Override
    public String getPlatform() {
        return network;
    }
}
