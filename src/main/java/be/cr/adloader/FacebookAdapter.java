/*
 * Loads banner, native and interstitial ads through the Audience Network SDK and reports them to
 * an AdCallback tagged "meta". Each load method builds a FacebookListener subclass whose
 * onAdLoaded wraps the SDK object. The base class forwards errors, clicks, impressions, dismissals
 * and rewarded-video events. NATIVE and NATIVE_BANNER ads are inflated by buildNativeAdLayout,
 * which also picks the clickable views from the configured clickable area. Rewarded native
 * requests and full-screen requests fail with notImplemented.
 */
package be.cr.adloader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdError2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.R;
import com.fast.adlibrary.internal.ad.FBIntAd;
import com.fast.adlibrary.internal.ad.FBNativeIntAd;
import com.fast.adlibrary.internal.ad.NativeAdEx;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Locale;

public class FacebookAdapter extends BaseAdAdapter {
    public FacebookAdapter() {
    }

    @Override
    public void loadBanner(Context context, String adUnitId, AdSize2 size, AdCallback callback) {
        AdSize adSize = getAdSize(size);
        final AdView adView = new AdView(context, adUnitId, adSize);
        FacebookListener adListener = new FacebookListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // The wrapper records the placement id reported by the loaded ad, not the adUnitId
                // argument.
                NativeAdEx ad1 = new NativeAdEx(adView, ad, "meta", ad.getPlacementId());
                callback.onLoaded(ad1);
            }
        };
        // The listener travels in the load config, and loadAd starts the request.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    @Override
    public void loadNative(Context context, String adUnitId, AdSize2 adSize, NativeAdType type, NativeAdConfig adConfig, AdCallback callback) {
        // The listener is built before the ad object, because the NATIVE_INT branch hands it to
        // the wrapper before loading starts.
        FacebookListener adListener = new FacebookListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // Only NATIVE and NATIVE_BANNER get an inflated layout, and adConfig must be
                // non-null for them because clickableArea is read. Any other loaded type, which
                // here means NATIVE_INT, is delivered as the loaded object itself, cast to Ad2.
                if(type == NativeAdType.NATIVE || type == NativeAdType.NATIVE_BANNER) {
                    NativeAdEx ad1 = new NativeAdEx(buildNativeAdLayout(context, (NativeAdBase) ad, adSize, adConfig.clickableArea), ad, "meta", ad.getPlacementId());
                    callback.onLoaded(ad1);
                } else
                    callback.onLoaded((Ad2) ad);
            }
        };
        NativeAdBase adBase = null;
        switch (type) {
            case NATIVE_BANNER:
                adBase = new NativeBannerAd(context, adUnitId);
                break;
            case NATIVE_INT:
                FBNativeIntAd nativeIntAd = new FBNativeIntAd(context, adUnitId, adConfig);
                nativeIntAd.setIntAdListener(adListener);
                adBase = nativeIntAd;
                break;
            // Reports the failure and returns before any ad object is created or loaded.
            case NATIVE_REWARD:
                callback.onFailed(AdError2.notImplemented);
                return;
            // Any type not named above is loaded as a plain NativeAd.
            case NATIVE: default:
                adBase = new NativeAd(context, adUnitId);
        }
        adBase.loadAd(adBase.buildLoadAdConfig().withAdListener(adListener).build());
    }

    @Override
    public void loadInterstitial(Context context, String adUnitId, AdCallback callback) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, adUnitId);
        FacebookListener adListener = new FacebookListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                FBIntAd ad1 = new FBIntAd(interstitialAd);
                callback.onLoaded(ad1);
            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
    }

    @Override
    public void loadFullscreen(Activity activity, String adUnitId, AdCallback callback) {
        callback.onFailed(AdError2.notImplemented);
    }

    /**
     * banner, largeBanner and adaptiveBanner all map to the 50-pixel-high banner. mediumRectangle
     * and smartBanner map to the 250-high rectangle.
     */
    private AdSize getAdSize(AdSize2 size) {
        if(size.equals(AdSize2.banner))
            return AdSize.BANNER_HEIGHT_50;
        if(size.equals(AdSize2.largeBanner))
            return AdSize.BANNER_HEIGHT_50;
        if(size.equals(AdSize2.adaptiveBanner))
            return AdSize.BANNER_HEIGHT_50;
        if(size.equals(AdSize2.mediumRectangle) || size.equals(AdSize2.smartBanner))
            return AdSize.RECTANGLE_HEIGHT_250;
        // Any other size passes its own width and height. Example: fluidBanner becomes new
        // AdSize(fluidBanner.width, fluidBanner.height).
        return new AdSize(size.width, size.height);
    }

    private NativeAdLayout buildNativeAdLayout(Context context, NativeAdBase nativeAd, AdSize2 size, String clickArea) {
        // Detaches any view registered earlier for this ad, because registerViewForInteraction is
        // called again below.
        nativeAd.unregisterView();
        AdLog.logDebug("load native ad size(%d, %d)", size.width, size.height);
        LayoutInflater inflater = LayoutInflater.from(context);
        NativeAdLayout nativeAdLayout;
        int type;
        // Layout choice: large and adaptive banners share l, banner gets k, fluidBanner gets i and
        // mediumRectangle gets m. Every other size, smartBanner included, uses j.
        if (size.equals(AdSize2.largeBanner) || size.equals(AdSize2.adaptiveBanner))
            type = R.layout.l;
        else if (size.equals(AdSize2.banner))
            type = R.layout.k;
        else if (size.equals(AdSize2.fluidBanner))
            type = R.layout.i;
        else if (size.equals(AdSize2.mediumRectangle))
            type = R.layout.m;
        else
            type = R.layout.j;

        View adView = null;
        adView = inflater.inflate(type, null, false);
        ViewGroup adChoicesContainer = adView.findViewById(R.id.e);
        nativeAdLayout = adView.findViewById(R.id.y);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        // Large and adaptive banners shrink the AdChoices control to a single 10 dp icon.
        if (size.equals(AdSize2.largeBanner) || size.equals(AdSize2.adaptiveBanner)) {
            adOptionsView.setSingleIcon(true);
            adOptionsView.setIconSizeDp(10);
        }
        // The container is emptied before the options view is added at index 0, so only one
        // AdChoices view remains in it.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        MediaView nativeIconView = adView.findViewById(R.id.t);
        TextView adSponsorshipView = adView.findViewById(R.id.x);
        MediaView nativeMediaView = null;
        // A media view is looked up for smartBanner, fluidBanner or any size at least 150 dp tall.
        // Only the tall custom sizes get an explicit container size.
        if (size.equals(AdSize2.smartBanner) || size.equals(AdSize2.fluidBanner) || size.height >= 150) {
            nativeMediaView = adView.findViewById(R.id.u);
            if (!size.equals(AdSize2.smartBanner) && !size.equals(AdSize2.fluidBanner)) {
                // The container takes full width (-1 is MATCH_PARENT) and a height of the size
                // minus 100 dp, converted to pixels. For image creatives that pixel height is
                // capped at the cover image height. Example: a height of 250 gives 150 dp, and a
                // cover image 120 high caps it at 120.
                View layout = adView.findViewById(R.id.v);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.width = -1;
                layoutParams.height = DensityUtil.dpToPx(context, size.height - 100);
                int imageHeight = nativeAd.getAdCoverImage().getHeight();
                AdLog.logDebug("facebook cover image height:%d", imageHeight);
                if(nativeAd instanceof NativeAd && ((NativeAd)nativeAd).getAdCreativeType() == NativeAd.AdCreativeType.IMAGE) {
                    if (layoutParams.height > imageHeight)
                        layoutParams.height = imageHeight;
                }
                layout.setLayoutParams(layoutParams);
            }
        }

        TextView nativeAdBody = adView.findViewById(R.id.r);
        nativeAdBody.requestFocus();
        String adBodyText = nativeAd.getAdBodyText();
        // An empty or null body text falls back to the social-context text.
        if (TextUtils.isEmpty(adBodyText))
            nativeAdBody.setText(nativeAd.getAdSocialContext());
        else
            nativeAdBody.setText(adBodyText);
        adSponsorshipView.setText(nativeAd.getAdvertiserName());
        TextView nativeAdCallToAction = adView.findViewById(R.id.s);
        // With no call to action, the button is made INVISIBLE, but its text is still set and it
        // stays in the clickable list.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        TextView sponsoredTextView = adView.findViewById(R.id.w);
        // Some layouts have no sponsored label, so the lookup can return null.
        if(sponsoredTextView != null)
            sponsoredTextView.setText(nativeAd.getSponsoredTranslation());

        // The call-to-action is always clickable. "all" adds the body, advertiser and icon views.
        // Other values, such as "content", add only what the branches below allow.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        AdLog.logInfo("clickable area:" + clickArea);
        if(clickArea.equals("all")) {
            clickableViews.add(nativeAdBody);
            clickableViews.add(adSponsorshipView);
            clickableViews.add(nativeIconView);
        }
        // Banner-style ads have no media view. With "content", only the icon is added, and the
        // icon is registered as the ad's icon view.
        if (nativeAd instanceof NativeBannerAd) {
            if(clickArea.equals("content"))
                clickableViews.add(nativeIconView);
            ((NativeBannerAd) nativeAd).registerViewForInteraction(nativeAdLayout, nativeIconView, clickableViews);
        }
        else {
            // For full native ads, "all" or "content" also makes the media view clickable. The
            // overload with a media view is used only when the layout provides one.
            if((clickArea.equals("all") || clickArea.equals("content")) && nativeMediaView != null) {
                clickableViews.add(nativeMediaView);
            }
            if(nativeMediaView == null)
                ((NativeAd) nativeAd).registerViewForInteraction(nativeAdLayout, nativeIconView, clickableViews);
            else
                ((NativeAd) nativeAd).registerViewForInteraction(nativeAdLayout, nativeMediaView, nativeIconView, clickableViews);
        }
        return nativeAdLayout;
    }

    /**
     * Base listener for every load path. onAdLoaded is empty here and is overridden by each
     * caller, and clicks and impressions are tagged "meta".
     */
    public static class FacebookListener implements InterstitialAdListener, NativeAdListener, RewardedVideoAdListener {
        protected AdCallback callback;

        public FacebookListener(AdCallback cb) {
            callback = cb;
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            callback.onClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // The failure goes to the callback first. Then, unless the default locale's country is
            // "CN", the placement id is attached to the crash reporter and the error is posted as
            // a caught exception.
            callback.onFailed(new AdError2(adError.getErrorCode(), adError.getErrorMessage()));
            if (!Locale.getDefault().getCountry().equals("CN")) {
                CrashReport.putUserData(AdManager.getInstance().getCurrentActivity(), "adid", ad.getPlacementId());
                CrashReport.postCatchedException(new Throwable("Facebook: " + adError.getErrorMessage()));
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
            callback.onClicked("meta");
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        @Override
        public void onRewardedVideoCompleted() {
            // One completion event yields both callbacks: onCompleted first, then onRewarded.
            callback.onCompleted();
            callback.onRewarded();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            callback.onImpression("meta");
        }

        @Override
        public void onRewardedVideoClosed() {
            // Closing a rewarded video and dismissing an interstitial both report onClosed.
            callback.onClosed();
        }
    }
}
