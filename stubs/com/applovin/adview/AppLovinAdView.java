/* Stand-in for the AppLovin SDK banner view com.applovin.adview.AppLovinAdView, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   loadNextAd answers a non-empty zone id with a plain banner (placeholder image, title, body) and an
   empty one with NO_FILL; a click reports adClicked, and adDisplayed follows once the loaded banner is
   attached to a window. Callbacks are posted on the main looper. */
package com.applovin.adview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import standin.StandInAds;

public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize adSize;
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAd currentAd;
    private boolean displayed;

    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
        super(context);
        this.adSize = adSize;
        this.zoneId = zoneId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(zoneId, adSize, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                currentAd = ad;
                displayed = false;
                showContent();
                if (loadListener != null)
                    loadListener.adReceived(ad);
                if (isAttachedToWindow())
                    reportDisplayed();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loadListener != null)
                    loadListener.failedToReceiveAd(errorCode);
            }
        });
    }

    private void showContent() {
        StandInAds.showBanner(this, "Zone " + zoneId, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && currentAd != null)
                    clickListener.adClicked(currentAd);
            }
        });
    }

    private void reportDisplayed() {
        if (currentAd != null && !displayed && displayListener != null) {
            displayed = true;
            displayListener.adDisplayed(currentAd);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayed();
    }

    public AppLovinAdSize getSize() {
        return adSize;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void destroy() {
        removeAllViews();
        currentAd = null;
        loadListener = null;
        clickListener = null;
        displayListener = null;
    }
}
