package com.fast.adlibrary;

import android.app.Activity;
import android.view.View;

/**
 * A loaded ad of any network and format. View ads (banner, native) are shown by attaching
 * getAdView() to a container; full-screen ads (interstitial, reward, native interstitial) are
 * shown with show().
 */
public interface Ad2 {

    /**
     * Shows a full-screen ad on the given activity; placement is the label reported to the network.
     */
    void show(Activity activity, String placement);

    /**
     * Shows a full-screen ad on the activity currently in front (AdManager.getCurrentActivity).
     */
    void show(String placement);

    /**
     * Height of the ad view in dp; 0 or a negative layout constant (MATCH_PARENT, WRAP_CONTENT) is
     * applied as it is.
     */
    void setHeight(int height);

    /**
     * Marks the ad as used, so the loader does not hand it out again.
     */
    void invalidate();

    boolean isInvalidated();

    String getAdID();

    /**
     * The view to attach for banner and native ads, null for full-screen ads.
     */
    View getAdView();

    void destroy();

    /**
     * Short network name, e.g. "admob", "meta", "applovin".
     */
    String getPlatform();
}
