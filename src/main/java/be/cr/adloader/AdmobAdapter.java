/*
 * Loads banner, native and interstitial ads through the Google Mobile Ads SDK and passes each
 * result to an AdCallback wrapped in this library's Ad2 types. Banner and native loads share
 * AdmobListener for failure, close, click and impression events. For banners, onAdLoaded is
 * overridden to deliver the AdView itself. Native loads route each NativeAd through
 * deliverNativeAd and, for the NATIVE type, into buildNativeAdView. Interstitials use the SDK's
 * load callback, then attach a FullScreenContentCallback for display events. AdSize2 values are
 * translated by getBannerSize and by the branches in buildNativeAdView, and full-screen ads are
 * reported as not implemented.
 */
package be.cr.adloader;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fast.adlibrary.AdError2;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.R;
import com.fast.adlibrary.internal.ad.AdmobIntAd;
import com.fast.adlibrary.internal.ad.AdmobNativeIntAd;
import com.fast.adlibrary.internal.ad.NativeAdEx;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdmobAdapter extends BaseAdAdapter {
    private AdSize customAdSize = new AdSize(330, 250);

    public AdmobAdapter() {
    }

    @Override
    public void loadBanner(Context context, String adUnitId, AdSize2 size, final AdCallback callback) {
        final AdView adView = new AdView(context);
        AdRequest.Builder builder = new AdRequest.Builder();
        // size must be non-null, because getBannerSize calls equals on it before any null check.
        adView.setAdSize(getBannerSize(context, size));
        adView.setAdUnitId(adUnitId);
        // The loaded AdView is the delivered ad: it is wrapped in a NativeAdEx tagged "admob" with
        // the requested unit id. Failures, closes, clicks and impressions fall through to the
        // inherited AdmobListener handlers.
        adView.setAdListener(new AdmobListener(callback) {
            @Override
            public void onAdLoaded() {
                Ad2 ad = new NativeAdEx(adView, null, "admob", adUnitId);
                callback.onLoaded(ad);
            }
        });
        AdRequest request = builder.build();
        adView.loadAd(request);
    }

    private AdSize getAdaptiveBannerSize(Context context) {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, DensityUtil.getScreenWidthDp(context));
    }

    @Override
    public void loadNative(Context context, String adUnitId, AdSize2 size, NativeAdType type, NativeAdConfig adConfig, AdCallback callback) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        AdmobListener listener = new AdmobListener(callback);
        // The AdChoices corner is chosen by size before type. A medium rectangle gets top-left
        // even for NATIVE_INT, NATIVE_INT at any other size gets bottom-left, and every other case
        // keeps the initial value.
        int placement = 1;
        if(size != null && size.equals(AdSize2.mediumRectangle))
            placement = NativeAdOptions.ADCHOICES_TOP_LEFT;
        else if(type == NativeAdType.NATIVE_INT)
            placement = NativeAdOptions.ADCHOICES_BOTTOM_LEFT;
        NativeAdOptions options = new NativeAdOptions.Builder().setAdChoicesPlacement(placement).build();
        builder.withNativeAdOptions(options);
        // Each loaded NativeAd goes to deliverNativeAd. The same listener is also attached through
        // withAdListener below, so load failures, clicks and impressions reach the same callback.
        builder.forNativeAd(nativeAd -> {
            deliverNativeAd(type, context, size, adUnitId, adConfig, listener, callback, nativeAd);
        });
        builder.withAdListener(listener);
        AdRequest.Builder builder1 = new AdRequest.Builder();
        AdLoader adLoader = builder.build();
        adLoader.loadAd(builder1.build());

    }

    private void deliverNativeAd(NativeAdType type, Context context, AdSize2 size, String adUnitId, NativeAdConfig adConfig, AdmobListener listener, AdCallback callback, NativeAd nativeAd) {
        Ad2 nativeAdEx = null;
        // Only NATIVE and NATIVE_INT are wrapped. For any other type nativeAdEx stays null, and
        // the callback receives null.
        if(type == NativeAdType.NATIVE) {
            NativeAdView adView = buildNativeAdView(context, nativeAd, size);
            nativeAdEx = new NativeAdEx(adView, nativeAd, "admob", adUnitId);
        }
        else if(type == NativeAdType.NATIVE_INT) {
            // NATIVE_INT builds no view here. The wrapper keeps the raw NativeAd and the config,
            // and it is given the shared listener.
            nativeAdEx = new AdmobNativeIntAd(adUnitId, nativeAd, adConfig);
            ((AdmobNativeIntAd) nativeAdEx).setIntAdListener(listener);
        }
        callback.onLoaded(nativeAdEx);
    }

    @Override
    public void loadInterstitial(Context context, String adUnitId, AdCallback callback) {
        InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                onInterstitialLoaded(interstitialAd);
            }

            public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                AdLog.logDebug("admob int ad loaded");
                // onLoaded fires before the full-screen callback is attached. The same AdCallback
                // can therefore receive onLoaded and later onFailed if showing fails, then
                // onImpression and onClosed as the ad is displayed and dismissed.
                Ad2 ad = new AdmobIntAd(interstitialAd);
                callback.onLoaded(ad);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        callback.onFailed(new AdError2(adError.getCode(), adError.getMessage()));
                    }

                    // Nothing is reported when the ad appears; impressions come only through
                    // onAdImpression.
                    @Override
                    public void onAdShowedFullScreenContent() {

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        callback.onClosed();
                    }

                    @Override
                    public void onAdImpression() {
                        callback.onImpression("admob");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Load failures keep the SDK's error code and message unchanged in AdError2.
                callback.onFailed(new AdError2(loadAdError.getCode(), loadAdError.getMessage()));
            }
        });
    }

    @Override
    public void loadFullscreen(Activity activity, String adUnitId, AdCallback callback) {
        // Always fails at once with notImplemented and never contacts the SDK.
        callback.onFailed(AdError2.notImplemented);
    }

    /**
     * Example: smartBanner maps to MEDIUM_RECTANGLE, just like mediumRectangle. A size matching
     * none of the listed constants, such as fluidBanner, falls back to FULL_BANNER.
     */
    private AdSize getBannerSize(Context context, AdSize2 size) {
        if(size.equals(AdSize2.banner))
            return AdSize.BANNER;
        if(size.equals(AdSize2.largeBanner))
            return AdSize.LARGE_BANNER;
        if(size.equals(AdSize2.adaptiveBanner))
            return getAdaptiveBannerSize(context);
        if(size.equals(AdSize2.mediumRectangle) || size.equals(AdSize2.smartBanner))
            return AdSize.MEDIUM_RECTANGLE;
        return AdSize.FULL_BANNER;
    }

    private NativeAdView buildNativeAdView(Context context, NativeAd nativeAd, AdSize2 size) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int type = R.layout.d;
        NativeAdView adView = null;
        boolean matchScreenWidth = false;
        // smartBanner, fluidBanner, mediumRectangle, or any size at least 150 dp tall, gets a
        // visible media view and the store and price views.
        boolean isGallery = size.equals(AdSize2.smartBanner) || size.equals(AdSize2.fluidBanner) || size.equals(AdSize2.mediumRectangle);
        if (isGallery || size.height >= 150)
            matchScreenWidth = true;
        // Layout selection: mediumRectangle gets g and fluidBanner gets f. Other sizes that do not
        // match the screen width get e, and the remaining ones, smartBanner or tall custom sizes,
        // keep d.
        if(size.equals(AdSize2.mediumRectangle))
            type = R.layout.g;
        else if(size.equals(AdSize2.fluidBanner))
            type = R.layout.f;
        else if(!matchScreenWidth)
                type = R.layout.e;
        adView = (NativeAdView) inflater.inflate(type, null, false);

        if (matchScreenWidth) {
            // The media view is shown and registered only for sizes that match the screen width.
            // Media content is set only when the ad supplies it.
            MediaView nativeAdView = adView.findViewById(R.id.h);
            nativeAdView.setVisibility(View.VISIBLE);
            adView.setMediaView(nativeAdView);
            if(nativeAd.getMediaContent() != null)
                nativeAdView.setMediaContent(nativeAd.getMediaContent());
            // Only non-gallery sizes get an explicit media height: the requested height minus 110
            // dp. Example: a 250 dp tall size gives a 140 dp media view, converted to pixels with
            // the application context.
            if(!isGallery) {
                ViewGroup.LayoutParams params = nativeAdView.getLayoutParams();
                params.height = DensityUtil.dpToPx(AdManager.getInstance().getAppContext(), size.height - 110);
                nativeAdView.setLayoutParams(params);
            }
        }

        // Every layout must contain the headline, call-to-action and icon views, because those are
        // cast and used below without null checks. The body, star-rating and advertiser views are
        // checked first, since a layout may lack them.
        adView.setHeadlineView(adView.findViewById(R.id.g));
        adView.setBodyView(adView.findViewById(R.id.c));
        adView.setCallToActionView(adView.findViewById(R.id.d));
        adView.setIconView(adView.findViewById(R.id.b));
        adView.setAdvertiserView(adView.findViewById(R.id.a));
        adView.setStarRatingView(adView.findViewById(R.id.j));
        // The store and price views are registered only when the layout is one that shows media.
        if (matchScreenWidth) {
            adView.setStoreView(adView.findViewById(R.id.k));
            adView.setPriceView(adView.findViewById(R.id.i));
        }
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (adView.getBodyView() != null) {
            // A missing body, call to action, rating or advertiser is hidden with INVISIBLE, which
            // keeps its space. A missing icon uses GONE, which removes its space.
            if (nativeAd.getBody() == null)
                adView.getBodyView().setVisibility(View.INVISIBLE);
            else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }
        if (nativeAd.getCallToAction() == null)
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null)
            adView.getIconView().setVisibility(View.GONE);
        else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null)
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }
        if (adView.getAdvertiserView() != null) {
            if (nativeAd.getAdvertiser() == null)
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }
        // setNativeAd comes last, after every asset view has been assigned and filled, so the SDK
        // sees the completed view.
        adView.setNativeAd(nativeAd);
        return adView;
    }

    /**
     * Forwards load failure, close, click and impression events tagged "admob".
     */
    private static class AdmobListener extends AdListener {
        /**
         * Protected so that the anonymous subclass in loadBanner can reach the same callback.
         */
        protected AdCallback callback;

        public AdmobListener(AdCallback cb) {
            callback = cb;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            callback.onFailed(new AdError2(loadAdError.getCode(), loadAdError.getMessage()));
        }

        @Override
        public void onAdClosed() {
            callback.onClosed();
        }

        @Override
        public void onAdClicked() {
            callback.onClicked("admob");
        }

        @Override
        public void onAdImpression() {
            callback.onImpression("admob");
        }
    }

}
