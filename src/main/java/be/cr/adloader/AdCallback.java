/*
 * Base callback whose hooks all do nothing, so an adapter calls only the events it supports and
 * AdLoader2 overrides the ones it handles.
 */
package be.cr.adloader;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdError2;

/**
 * 广告回调
 */

public class AdCallback {

    public void onLoaded(Ad2 ad) {}

    public void onFailed(AdError2 error) {}

    public void onImpression(String adType) {}

    public void onClicked(String adType) {}

    public void onClosed() {}

    public void onCompleted() {}

    public void onRewarded() {}
}
