package com.fast.adlibrary.internal.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import be.cr.adloader.NativeAdConfig;

import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.internal.activity.FacebookNativeInterAdActivity;

/**
 * A Meta native ad shown full screen by FacebookNativeInterAdActivity; the screen reports display
 * and dismissal to the interstitial listener. Being a Meta NativeAd, it leaves its Ad2 part to a
 * NativeIntAds that hands this ad over.
 */
public class FBNativeIntAd extends NativeAd implements Ad2 {
    private final NativeIntAds intAd;
    private InterstitialAdListener intAdListener;

    public FBNativeIntAd(Context context, String placementId, NativeAdConfig config) {
        super(context, placementId);
        intAd = new NativeIntAds(FacebookNativeInterAdActivity.class, placementId, "meta", config, this);
    }

    public InterstitialAdListener getIntAdListener() {
        return intAdListener;
    }

    public void setIntAdListener(InterstitialAdListener listener) {
        this.intAdListener = listener;
    }

    @Override
    public void show(Activity activity, String placement) {
        intAd.show(activity, placement);
    }

    @Override
    public void show(String placement) {
        intAd.show(placement);
    }

    @Override
    public void setHeight(int height) {
        intAd.setHeight(height);
    }

    @Override
    public void invalidate() {
        intAd.invalidate();
    }

    @Override
    public boolean isInvalidated() {
        return intAd.isInvalidated();
    }

    @Override
    public String getAdID() {
        return intAd.getAdID();
    }

    @Override
    public View getAdView() {
        return intAd.getAdView();
    }

    @Override
    public void destroy() {
        intAd.destroy();
        super.destroy();
    }

    @Override
    public String getPlatform() {
        return intAd.getPlatform();
    }
}
