package com.fast.adlibrary.internal.ad;

import android.app.Activity;

import be.cr.adloader.UnityAdapter;

import com.unity3d.ads.UnityAds;

/**
 * A loaded Unity Ads placement; the adapter's listener receives the show events.
 */
public class UnityAd extends BaseIntAd {
    private String placementId;
    private UnityAdapter.UnityAdsListener listener;

    public UnityAd(String placementId, UnityAdapter.UnityAdsListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    protected void doShow(Activity activity, String placement) {
        UnityAds.show(activity, placementId, listener);
    }

    @Override
    public String getAdID() {
        return placementId;
    }

    @Override
    public String getPlatform() {
        return "unity";
    }
}
