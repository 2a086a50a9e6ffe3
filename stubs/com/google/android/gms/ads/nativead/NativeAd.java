/* Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.nativead.NativeAd, which
   cannot be had here: the SDK is only published on Google's Maven repository. A plain ad built from the
   request: a headline, a body naming the unit, a call to action and grey placeholder images. Clicks and
   the impression come from the NativeAdView it is bound to and go to the loader's AdListener. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

import standin.StandInAds;

public class NativeAd {
    private final String adUnitId;
    private AdListener listener;
    private final Image icon;
    private final MediaContent mediaContent;
    private boolean impressionReported;

    public NativeAd(Context context, String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        icon = new Image(StandInAds.placeholder(Math.round(48 * density), Math.round(48 * density)));
        final Drawable main = StandInAds.placeholder(Math.round(320 * density), Math.round(180 * density));
        mediaContent = new MediaContent() {
            @Override
            public float getAspectRatio() {
                return 16f / 9f;
            }

            @Override
            public Drawable getMainImage() {
                return main;
            }

            @Override
            public boolean hasVideoContent() {
                return false;
            }
        };
    }

    public String getHeadline() {
        return "Sample ad";
    }

    public String getBody() {
        return "Ad unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    void reportClick() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    void reportImpression() {
        if (!impressionReported && listener != null) {
            impressionReported = true;
            listener.onAdImpression();
        }
    }

    public void destroy() {
        listener = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return null;
        }

        public double getScale() {
            return 1;
        }
    }
}
