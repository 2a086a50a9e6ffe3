package com.fast.adlibrary.internal.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import be.cr.adloader.AdLog;
import be.cr.adloader.NativeAdConfig;

import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.internal.activity.FacebookNativeInterAdActivity;

/**
 * A Meta native ad shown full screen by FacebookNativeInterAdActivity; the screen reports display
 * and dismissal to the interstitial listener.
 */
public class FBNativeIntAd extends NativeAd implements Ad2 {
    private String adId;
    private NativeAdConfig config;
    private InterstitialAdListener intAdListener;
    private boolean invalidated = false;

    public FBNativeIntAd(Context context, String placementId, NativeAdConfig config) {
        super(context, placementId);
        this.adId = placementId;
        this.config = config;
    }

    public InterstitialAdListener getIntAdListener() {
        return intAdListener;
    }

    public void setIntAdListener(InterstitialAdListener listener) {
        this.intAdListener = listener;
    }

    @Override
    public void show(Activity activity, String placement) {
        if (invalidated) {
            AdLog.logError("meta native int ad %s already used", adId);
            return;
        }
        if (NativeIntAds.open(activity, FacebookNativeInterAdActivity.class, adId, this, config)) {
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
        super.destroy();
    }

    @Override
    public String getPlatform() {
        return "meta";
    }
}
