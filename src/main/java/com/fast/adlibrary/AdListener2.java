package com.fast.adlibrary;

import com.fast.adlibrary.internal.bean.AdConfig;

/**
 * Callbacks of one placement request. be.cr.adloader.AdLoader2 dispatches the ad events under
 * these names (its notifyListener), and the callers follow that routing:
 * <ul>
 * <li>onAdShown(ad, fromCache): an ad is ready; fromCache is true when a still valid cached ad
 * was handed out at request time, false when it was just loaded.</li>
 * <li>onAdClicked(unit): a unit of the waterfall was requested.</li>
 * <li>onAdRewarded(unit): the ad was clicked.</li>
 * <li>onAdClosed(unit): the ad made an impression.</li>
 * <li>onAdExpired(unit): a video ad played to the end.</li>
 * <li>onAdLoaded(unit): a full-screen ad was closed.</li>
 * <li>onAdImpression(unit): the user earned the reward.</li>
 * <li>onAdFailed(error, unit): every layer failed (unit is the last one tried, or null when the
 * placement itself is unknown or disabled).</li>
 * </ul>
 * All methods do nothing by default.
 */
public abstract class AdListener2 {

    public void onAdShown(Ad2 ad, boolean fromCache) {
    }

    public void onAdClicked(AdConfig.AdUnit adUnit) {
    }

    public void onAdRewarded(AdConfig.AdUnit adUnit) {
    }

    public void onAdClosed(AdConfig.AdUnit adUnit) {
    }

    public void onAdExpired(AdConfig.AdUnit adUnit) {
    }

    public void onAdLoaded(AdConfig.AdUnit adUnit) {
    }

    public void onAdImpression(AdConfig.AdUnit adUnit) {
    }

    public void onAdFailed(AdError2 error, AdConfig.AdUnit adUnit) {
    }
}
