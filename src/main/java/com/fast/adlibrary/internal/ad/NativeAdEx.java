package com.fast.adlibrary.internal.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import be.cr.adloader.DensityUtil;

import com.adcolony.sdk.AdColonyAdView;
import com.applovin.adview.AppLovinAdView;
import com.applovin.mediation.ads.MaxAdView;
import com.facebook.ads.Ad;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.inmobi.ads.InMobiBanner;

/**
 * A banner or native ad shown as a view: the view to attach, the network's ad object behind it
 * (may be null), the network name and the ad unit id. show() does nothing; the ad is shown by
 * attaching getAdView().
 */
public class NativeAdEx extends BaseIntAd {
    private View adView;
    private Object ad;
    private String platform;
    private String adId;

    public NativeAdEx(View adView, Object ad, String platform, String adId) {
        this.adView = adView;
        this.ad = ad;
        this.platform = platform;
        this.adId = adId;
    }

    @Override
    public void show(Activity activity, String placement) {
    }

    @Override
    public void show(String placement) {
    }

    @Override
    protected void doShow(Activity activity, String placement) {
    }

    /**
     * A positive height is in dp; MATCH_PARENT and WRAP_CONTENT pass through.
     */
    @Override
    public void setHeight(int height) {
        if (adView == null) {
            return;
        }
        int px = height > 0 ? DensityUtil.dpToPx(adView.getContext(), height) : height;
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
        } else {
            params.height = px;
        }
        adView.setLayoutParams(params);
    }

    @Override
    public String getAdID() {
        return adId;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    public Object getAd() {
        return ad;
    }

    /**
     * Detaches the view and releases the network's ad and view.
     */
    @Override
    public void destroy() {
        super.destroy();
        detach(adView);
        if (ad instanceof Ad) {
            ((Ad) ad).destroy();
        } else if (ad instanceof NativeAd) {
            ((NativeAd) ad).destroy();
        } else if (ad instanceof InMobiBanner) {
            ((InMobiBanner) ad).destroy();
        }
        if (adView instanceof AdView) {
            ((AdView) adView).destroy();
        } else if (adView instanceof AppLovinAdView) {
            ((AppLovinAdView) adView).destroy();
        } else if (adView instanceof MaxAdView) {
            ((MaxAdView) adView).destroy();
        } else if (adView instanceof AdColonyAdView) {
            ((AdColonyAdView) adView).destroy();
        }
    }

    @Override
    public String getPlatform() {
        return platform;
    }
}
