package com.fast.adlibrary.internal.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import be.cr.adloader.AdLog;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdManager;

/**
 * Shared part of the ads: one use per ad (invalidate), no view by default. For the full-screen ads
 * showing uses the ad up, and show(placement) uses the activity in front.
 */
abstract class BaseIntAd implements Ad2 {
    private boolean invalidated = false;

    @Override
    public void show(String placement) {
        Activity activity = AdManager.getInstance().getCurrentActivity();
        if (activity == null && needsActivity()) {
            AdLog.logError("%s ad %s: no activity to show on", getPlatform(), getAdID());
            return;
        }
        show(activity, placement);
    }

    @Override
    public void show(Activity activity, String placement) {
        if (invalidated) {
            AdLog.logError("%s ad %s already used", getPlatform(), getAdID());
            return;
        }
        invalidated = true;
        AdLog.logDebug("show %s ad %s(%s)", getPlatform(), getAdID(), placement);
        doShow(activity, placement);
    }

    /**
     * activity is null only when needsActivity() is false.
     */
    protected abstract void doShow(Activity activity, String placement);

    protected boolean needsActivity() {
        return true;
    }

    /**
     * For doShow: the ad could not be shown and stays usable.
     */
    protected void keepUnused() {
        invalidated = false;
    }

    /**
     * Removes an ad view from its parent, if any.
     */
    static void detach(View adView) {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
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
    public View getAdView() {
        return null;
    }

    @Override
    public void destroy() {
        invalidated = true;
    }
}
