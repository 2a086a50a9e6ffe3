/*
 * Loads banner, native and interstitial ads through the AppLovin MAX SDK and turns each SDK
 * listener event into calls on the shared AdCallback. Each load method first checks for a usable
 * context or activity and reports AdError2.activityRequired when there is none. It then builds the
 * SDK object, attaches a listener and starts the load. Loaded ads are wrapped in library ad types
 * together with a network name that normalizeNetwork reduces to a short lowercase key. Full-screen
 * loading is not offered and fails at once with notImplemented.
 */
package be.cr.adloader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.adapters.MaxNativeAdViewEx;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdkUtils;
import com.fast.adlibrary.AdError2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.R;
import com.fast.adlibrary.internal.ad.MaxIntAd;
import com.fast.adlibrary.internal.ad.MaxNativeIntAd;
import com.fast.adlibrary.internal.ad.NativeAdEx;
import com.tencent.bugly.crashreport.CrashReport;

public class AppLovinMaxAdapter extends BaseAdAdapter {

    @Override
    public void loadBanner(Context context, String adid, AdSize2 size, AdCallback callback) {
        // Create the MaxAdView
        if(context instanceof Activity){
        MaxAdView adView = new MaxAdView(adid, context);
        // Width fills the parent, while height is size.height in dp converted to pixels, so a size
        // with height 50 gives 50dp scaled by screen density.
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(context, size.height));
        adView.setLayoutParams(layoutParams);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {

            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
               // The banner view itself is the ad; no MaxAd object is stored with it.
               NativeAdEx ad = new NativeAdEx(adView, null, normalizeNetwork(maxAd.getNetworkName()),maxAd.getAdUnitId());
               callback.onLoaded(ad);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // An impression is reported when MAX says the banner was displayed, tagged with
                // the normalized network.
                callback.onImpression(normalizeNetwork(maxAd.getNetworkName()));
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
               callback.onClosed();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                callback.onClicked(normalizeNetwork(maxAd.getNetworkName()));
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
              // The MAX error code and message are passed through unchanged.
              callback.onFailed(new AdError2(maxError.getCode(),maxError.getMessage()));
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }
        });
        // Load the ad
        adView.loadAd();
        }else{
            callback.onFailed(AdError2.activityRequired);
        }

    }

    @Override
    public void loadNative(Context context, String adid, AdSize2 size, NativeAdType adType, NativeAdConfig config, AdCallback callback) {

        if(context!=null) {
            // The layout resource depends first on the native type and then, for other types, on
            // whether the size is the adaptive banner; the view ids bound below must exist in
            // whichever layout is picked.
            MaxNativeAdViewBinder builder = new MaxNativeAdViewBinder.Builder((adType==NativeAdType.NATIVE_INT) ?R.layout.o:((size==AdSize2.adaptiveBanner)? R.layout.p:R.layout.n))
                    .setTitleTextViewId(R.id.w)
                    .setBodyTextViewId(R.id.r)
                    .setAdvertiserTextViewId(R.id.x)
                    .setIconImageViewId(R.id.t)
                    .setMediaContentViewGroupId(R.id.p)
                    .setOptionsContentViewGroupId(R.id.e)
                    .setCallToActionButtonId(R.id.s)
                    .build();

            // The custom view also reads config.layoutId, so config must be non-null on this path.
            MaxNativeAdViewEx maxNativeAdViewEx=new  MaxNativeAdViewEx(builder,context,config.layoutId);

            MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(adid,  context);
            // Revenue events are reported as impressions through reportRevenue.
            nativeAdLoader.setRevenueListener(ad -> reportRevenue(callback,ad));
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListenerWrapper(callback) {

                @Override
                public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd maxAd) {
                    // Only NATIVE and NATIVE_INT lead to an onLoaded call; for any other type this
                    // listener makes no callback on load.
                    if(adType==NativeAdType.NATIVE){
                        NativeAdEx ad=new NativeAdEx(nativeAdView,maxAd,normalizeNetwork(maxAd.getNetworkName()),adid);
                        callback.onLoaded(ad);
                    }else if (adType==NativeAdType.NATIVE_INT) {
                        MaxNativeIntAd intAd = new MaxNativeIntAd(adid, nativeAdView, normalizeNetwork(maxAd.getNetworkName()),config);
                        // Registering this listener as the ad's close hook is what lets closing a
                        // native interstitial reach callback.onClosed.
                        intAd.setIntAdListener(this);
                        callback.onLoaded(intAd);
                    }

                }

                @Override
                public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                    callback.onFailed(new AdError2(error.getCode(),error.getMessage()));

                }

                @Override
                public void onNativeAdClicked(final MaxAd ad) {
                    callback.onClicked(normalizeNetwork(ad.getNetworkName()));
                }


            });
            nativeAdLoader.loadAd(maxNativeAdViewEx);
        }else{
            callback.onFailed(AdError2.activityRequired);
        }
    }

    /**
     * Native listener that also implements AdClosedCallback, so a wrapped native ad can forward
     * its close event to the same AdCallback that received the load result.
     */
    public static class MaxNativeAdListenerWrapper extends MaxNativeAdListener implements AdClosedCallback{
        AdCallback callback;
        public MaxNativeAdListenerWrapper (AdCallback callback){
            this.callback=callback;

        }

        @Override
        public void onClosed() {
            this.callback.onClosed();
        }
    }

    /**
     * Used by the native loader's revenue listener, so each revenue event becomes one onImpression
     * call with the normalized network.
     */
    private static void reportRevenue(AdCallback mAdCallback, MaxAd ad) {
        mAdCallback.onImpression(normalizeNetwork(ad.getNetworkName()));

    }


    @Override
    public void loadFullscreen(Activity activity, String adid, AdCallback callback) {
        callback.onFailed(AdError2.notImplemented);
    }



    @Override
    public void loadInterstitial(Context context, String adid, AdCallback callback) {
        // The passed context is ignored; MAX interstitials are built on the activity that
        // AdManager currently tracks, and a null activity fails the load before any SDK call.
        Activity activity= AdManager.getInstance().getCurrentActivity();
        if(activity==null){
            callback.onFailed(AdError2.activityRequired);
            return;
        }
        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adid, activity);
        // The anonymous subclass replaces the base onAdLoaded, which only logs, so that the loaded
        // ad is wrapped in MaxIntAd and handed to the callback; the other events use the shared
        // listener code.
        interstitialAd.setListener(new MaxInterstitialListener(callback) {
            @Override
            public void onAdLoaded(MaxAd ad) {
                callback.onLoaded(new MaxIntAd(interstitialAd,adid,normalizeNetwork(ad.getNetworkName())));
            }


        });

        // Load the ad
        interstitialAd.loadAd();
    }

    /**
     * Maps a MAX network name to the first key in the list that its lowercase form contains, so
     * "Facebook Bidding" gives "facebook" and "Google AdMob" gives "admob". Names that match no
     * key come back unchanged, and null or empty names become "unknown". When a name contains more
     * than one key, array order decides which one is returned.
     */
    private static String normalizeNetwork(String network){
        String[] networks = {"facebook","unity","applovin","adcolony","mintegral","applovin","inmobi","tapjoy","chartboost","vungle","admob","ironsource"};

        if(!TextUtils.isEmpty(network)) {
            for (String str : networks) {
                if (network.toLowerCase().contains(str)) {
                    return str;
                }
            }
            return network;
        }else{
          return "unknown";
        }

    }

    /**
     * Interstitial listener that forwards display, click and close events and turns both load and
     * display failures into onFailed, so a callback can receive onFailed after onLoaded.
     */
    private static class MaxInterstitialListener implements MaxAdListener {
        AdCallback callback;
        public MaxInterstitialListener(AdCallback callback){
            this.callback=callback;
        }

        @Override
        public void onAdLoaded(final MaxAd ad) {
            AdLog.logDebug("data=onAdLoaded"+ad.getAdUnitId());
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            // Interstitial ad failed to load

            AdLog.logDebug("max load failed:"+error.getMessage()+adUnitId);
            callback.onFailed(new AdError2(error.getCode(),error.getMessage()));

            // Load failures are also sent to the Bugly crash reporter as caught exceptions
            // carrying the MAX message.
            CrashReport.postCatchedException(new Throwable("max ad failed:"+error.getMessage()));
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            callback.onImpression(normalizeNetwork(ad.getNetworkName()));
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            callback.onClosed();
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            AdLog.logDebug("data=onAdClicked"+ad.getAdUnitId());
            callback.onClicked(normalizeNetwork(ad.getNetworkName()));
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            // Interstitial ad failed to display
            callback.onFailed(new AdError2(error.getCode(),error.getMessage()));
        }
    }
    /**
     * Close hook implemented by MaxNativeAdListenerWrapper, which forwards onClosed to the
     * AdCallback it holds.
     */
    public interface AdClosedCallback{
         void onClosed();
    }




}
