/* Stand-in for the AppLovin MAX SDK view com.applovin.mediation.nativeAds.MaxNativeAdView, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   Inflates the binder's layout; a loaded ad fills its title, body, advertiser, call to action, icon and
   media (grey placeholders), makes them report clicks, and reports revenue once attached to a window. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;
    private MaxAd ad;
    private MaxNativeAdLoader loader;
    private boolean revenueReported;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder.layoutResourceId != 0)
            LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    void bind(MaxAd ad, MaxNativeAdLoader loader) {
        this.ad = ad;
        this.loader = loader;
        revenueReported = false;
        setText(binder.titleTextViewId, "Sample ad");
        setText(binder.bodyTextViewId, "Ad unit " + ad.getAdUnitId());
        setText(binder.advertiserTextViewId, ad.getNetworkName());
        setText(binder.callToActionButtonId, "Open");
        View icon = find(binder.iconImageViewId);
        if (icon instanceof ImageView)
            ((ImageView) icon).setImageDrawable(placeholder(48));
        View media = find(binder.mediaContentViewGroupId);
        if (media instanceof ViewGroup) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageDrawable(placeholder(320));
            ((ViewGroup) media).removeAllViews();
            ((ViewGroup) media).addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MaxNativeAdView.this.loader != null && MaxNativeAdView.this.ad != null)
                    MaxNativeAdView.this.loader.reportClick(MaxNativeAdView.this.ad);
            }
        };
        int[] clickable = {binder.titleTextViewId, binder.bodyTextViewId, binder.advertiserTextViewId, binder.callToActionButtonId, binder.iconImageViewId, binder.mediaContentViewGroupId};
        for (int id : clickable) {
            View view = find(id);
            if (view != null)
                view.setOnClickListener(click);
        }
        if (isAttachedToWindow())
            reportRevenue();
    }

    private View find(int id) {
        return id == 0 ? null : findViewById(id);
    }

    private void setText(int id, CharSequence text) {
        View view = find(id);
        if (view instanceof TextView)
            ((TextView) view).setText(text);
    }

    private GradientDrawable placeholder(int sizeDp) {
        int px = Math.round(sizeDp * getResources().getDisplayMetrics().density);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.LTGRAY);
        drawable.setSize(px, px * (sizeDp > 48 ? 9 : 16) / 16);
        return drawable;
    }

    private void reportRevenue() {
        if (ad != null && loader != null && !revenueReported) {
            revenueReported = true;
            loader.reportRevenue(ad);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportRevenue();
    }
}
