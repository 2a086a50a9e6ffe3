package com.fast.adlibrary.internal.ad;

import be.cr.adloader.NativeAdConfig;

import com.fast.adlibrary.internal.activity.AdmobNativeInterAdActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * An AdMob native ad shown full screen by AdmobNativeInterAdActivity; the screen reports open and
 * close to the interstitial listener.
 */
public class AdmobNativeIntAd extends NativeIntAds {
    private NativeAd nativeAd;
    private AdListener intAdListener;

    public AdmobNativeIntAd(String adId, NativeAd nativeAd, NativeAdConfig config) {
        super(AdmobNativeInterAdActivity.class, adId, "admob", config, null);
        this.nativeAd = nativeAd;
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
    public void destroy() {
        super.destroy();
        nativeAd.destroy();
    }
}
