/* Stand-in for the AdColony SDK banner view com.adcolony.sdk.AdColonyAdView, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   A plain banner (placeholder image, title, body) of the requested size; a click reports onClicked. */
package com.adcolony.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.StandInAds;

public class AdColonyAdView extends FrameLayout {
    private final String zoneId;
    private AdColonyAdViewListener listener;

    AdColonyAdView(Context context, String zoneId, AdColonyAdSize size, AdColonyAdViewListener listener) {
        super(context);
        this.zoneId = zoneId;
        this.listener = listener;
        StandInAds.showBanner(this, "Zone " + zoneId, 40, size.getWidth(), size.getHeight(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdColonyAdView.this.listener != null)
                    AdColonyAdView.this.listener.onClicked(AdColonyAdView.this);
            }
        });
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean destroy() {
        removeAllViews();
        listener = null;
        return true;
    }
}
