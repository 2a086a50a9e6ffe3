package com.fast.adlibrary.internal.ad;

import android.app.Activity;
import android.view.View;

import be.cr.adloader.AdLog;
import be.cr.adloader.NativeAdConfig;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.internal.activity.AdmobNativeInterAdActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * An AdMob native ad shown full screen by AdmobNativeInterAdActivity; the screen reports open and
 * close to the interstitial listener.
 */
public class AdmobNativeIntAd implements Ad2 {
    private String adId;
    private NativeAd nativeAd;
    private NativeAdConfig config;
    private AdListener intAdListener;
    private boolean invalidated = false;

    public AdmobNativeIntAd(String adId, NativeAd nativeAd, NativeAdConfig config) {
        this.adId = adId;
        this.nativeAd = nativeAd;
        this.config = config;
    }

    public NativeAd getAd() {
        return nativeAd;
    }

    public AdListener getIntAdListener() {
        return intAdListener;
    }

    public void setIntAdListener(AdListener listener) {
        this.intAdListener = listener;
    }

    @Override
    public void show(Activity activity, String placement) {
        if (invalidated) {
            AdLog.logError("admob native int ad %s already used", adId);
            return;
        }
        if (NativeIntAds.open(activity, AdmobNativeInterAdActivity.class, adId, this, config)) {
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
        nativeAd.destroy();
    }

    @Override
    public String getPlatform() {
        return "admob";
    }
}
