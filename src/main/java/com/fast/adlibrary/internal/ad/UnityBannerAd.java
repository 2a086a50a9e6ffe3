/*
 * Wraps a banner view and its id so it can be handled through the Ad2 interface, reporting "unity"
 * as its platform. The show, setHeight and invalidate calls do nothing, and isInvalidated always
 * returns false. Only destroy acts on the view.
 */
package com.fast.adlibrary.internal.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fast.adlibrary.Ad2;
import com.unity3d.services.banners.BannerView;

public class UnityBannerAd implements Ad2 {
    private String mAdId;
    private View mAdView;

    public UnityBannerAd(String id, View adView) {
        this.mAdId = id;
        this.mAdView = adView;
    }

    @Override
    public void show(Activity activity, String placement) {

    }

    @Override
    public void show(String placement) {

    }

    @Override
    public void setHeight(int height) {

    }

    @Override
    public void invalidate() {

    }

    @Override
    public boolean isInvalidated() {
        return false;
    }

    @Override
    public String getAdID() {
        return mAdId;
    }

    @Override
    public View getAdView() {
        return mAdView;
    }

    /**
     * Casts the stored view to BannerView before destroying it, so a view of any other type throws
     * ClassCastException and a null view throws NullPointerException.
     */
    @Override
    public void destroy() {
        ((BannerView)mAdView).destroy();
    }

    /**
     * The context is ignored; this simply delegates to destroy().
     */
    public void destroy(Context context) {
        destroy();
    }

    @Override
    public String getPlatform() {
        return "unity";
    }
}
