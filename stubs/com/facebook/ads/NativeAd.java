/* Stand-in for the Meta Audience Network SDK class com.facebook.ads.NativeAd, which cannot be had here:
   the SDK is not served by the Maven repository this build can reach.
   Loading, content and interaction live in NativeAdBase. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public enum AdCreativeType {
        IMAGE, VIDEO, CAROUSEL, UNKNOWN
    }

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** The stand-in's creative is always a still image. */
    public AdCreativeType getAdCreativeType() {
        return AdCreativeType.IMAGE;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickViews) {
        register(view, clickViews, mediaView);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickViews) {
        register(view, clickViews, mediaView, adIconView);
    }
}
