/* Stand-in for com.applovin.mediation.adapters.MaxNativeAdViewEx, a MaxNativeAdView subclass from the
   AppLovin MAX integration, which cannot be had here: it is not served by the Maven repository this
   build can reach. It uses the layout the ad configuration names (NativeAdConfig.layoutId) in place of
   the binder's, keeping the binder's view ids; 0 keeps the binder's layout. */
package com.applovin.mediation.adapters;

import android.content.Context;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

public class MaxNativeAdViewEx extends MaxNativeAdView {
    public MaxNativeAdViewEx(MaxNativeAdViewBinder binder, Context context, int layoutId) {
        super(withLayout(binder, layoutId), context);
    }

    private static MaxNativeAdViewBinder withLayout(MaxNativeAdViewBinder binder, int layoutId) {
        if (layoutId == 0 || layoutId == binder.layoutResourceId)
            return binder;
        return new MaxNativeAdViewBinder.Builder(layoutId)
                .setTitleTextViewId(binder.titleTextViewId)
                .setBodyTextViewId(binder.bodyTextViewId)
                .setAdvertiserTextViewId(binder.advertiserTextViewId)
                .setIconImageViewId(binder.iconImageViewId)
                .setMediaContentViewGroupId(binder.mediaContentViewGroupId)
                .setOptionsContentViewGroupId(binder.optionsContentViewGroupId)
                .setCallToActionButtonId(binder.callToActionButtonId)
                .build();
    }
}
