/* Stand-in for the Meta Audience Network SDK class com.facebook.ads.NativeBannerAd, which cannot be had here:
   the SDK is not served by the Maven repository this build can reach.
   Loading, content and interaction live in NativeAdBase. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickViews) {
        register(view, clickViews, iconView);
    }
}
