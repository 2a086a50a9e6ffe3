/* Stand-in for the Meta Audience Network SDK class com.facebook.ads.NativeAdBase, which cannot be had here:
   the SDK is not served by the Maven repository this build can reach.
   loadAd answers a non-empty placement id with a plain ad (advertiser "Sample ad", a body naming the
   placement, a call to action, a grey placeholder image) and an empty one with no fill. Registered views
   report clicks, and the impression is logged once the registered view is attached to a window. All
   callbacks are posted on the main looper. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

import standin.StandInAds;

public abstract class NativeAdBase implements Ad {
    private static final int COVER_WIDTH = 1200;
    private static final int COVER_HEIGHT = 628;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean impressionLogged;
    private List<View> clickViews;

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public StandInAds.LoadConfig<NativeAdListener> buildLoadAdConfig() {
        return new StandInAds.LoadConfig<NativeAdListener>();
    }

    public void loadAd(StandInAds.LoadConfig<NativeAdListener> config) {
        listener = config.listener();
        StandInAds.load(handler, placementId, new StandInAds.Fill() {
            @Override
            public void onFill() {
                if (listener == null)
                    return;
                loaded = true;
                listener.onAdLoaded(NativeAdBase.this);
            }

            @Override
            public void onNoFill() {
                if (listener != null)
                    listener.onError(NativeAdBase.this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return false;
    }

    @Override
    public void destroy() {
        unregisterView();
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
    }

    public String getAdvertiserName() {
        return "Sample ad";
    }

    public String getAdHeadline() {
        return "Sample ad";
    }

    public String getAdBodyText() {
        return "Ad placement " + placementId;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public Image getAdCoverImage() {
        return loaded ? new Image(COVER_WIDTH, COVER_HEIGHT) : null;
    }

    /** Binds the ad: fills the image views, makes clickViews report clicks, logs the impression on attach. */
    protected void register(final View view, List<View> clickViews, MediaView... imageViews) {
        unregisterView();
        for (MediaView imageView : imageViews) {
            if (imageView != null)
                imageView.setImage(StandInAds.placeholder(COVER_WIDTH, COVER_HEIGHT));
        }
        this.clickViews = clickViews;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAdClicked(NativeAdBase.this);
            }
        };
        for (View clickView : clickViews) {
            if (clickView != null)
                clickView.setOnClickListener(click);
        }
        if (view.isAttachedToWindow())
            logImpression();
        else
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    logImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
    }

    private void logImpression() {
        if (!impressionLogged && listener != null) {
            impressionLogged = true;
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        if (clickViews != null) {
            for (View clickView : clickViews) {
                if (clickView != null)
                    clickView.setOnClickListener(null);
            }
            clickViews = null;
        }
    }

    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return null;
        }
    }
}
