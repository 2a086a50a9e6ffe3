/*
 * Connects AdColony's listener-based SDK to AdCallback. Banners are requested as ad views and
 * wrapped in NativeAdEx. Interstitial and fullscreen loads both request an AdColony interstitial
 * through InterstitialCallback, which wraps each fill in AdColonyIntAd. An unfilled request
 * becomes an AdError2 failure, with code 1001 for banners and 1002 for interstitials. Clicks and
 * impressions report the platform string "adcolony".
 */
package be.cr.adloader;

import android.app.Activity;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyZone;
import com.fast.adlibrary.AdError2;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.internal.ad.AdColonyIntAd;
import com.fast.adlibrary.internal.ad.NativeAdEx;

public class AdColonyAdapter extends BaseAdAdapter {

    @Override
    public void loadBanner(Context context, final String adId, final AdSize2 adSize, final AdCallback callback) {
        // Default options are passed with no settings changed.
        AdColonyAdOptions ads_options = new AdColonyAdOptions();
        AdColony.requestAdView(adId,new AdColonyAdViewListener(){

            @Override
            public void onClosed(AdColonyAdView ad) {callback.onClosed();}

            @Override
            public void onLeftApplication(AdColonyAdView ad) {
                super.onLeftApplication(ad);
            }

            @Override
            public void onClicked(AdColonyAdView ad) {
                callback.onClicked("adcolony");
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // The failure goes to the caller before it is logged, so a caller that moves on to
                // another layer isn't held up by logging.
                callback.onFailed(new AdError2(1001, "adcolony banner not filled"));
                AdLog.logDebug("adcolony ad banner onRequestNotFilled " + zone.getZoneType());
            }

            @Override
            public void onRequestFilled(AdColonyAdView ad) {
                // The zone id is kept with the wrapped view.
                NativeAdEx nativeAdEx = new NativeAdEx(ad, null, "adcolony", adId);
                callback.onLoaded(nativeAdEx);
                AdLog.logDebug("adcolony ad banner onRequestFilled");
            }

            @Override
            public void onOpened(AdColonyAdView ad) {}

        },toAdColonySize(adSize),ads_options);
    }

    @Override
    public void loadNative(Context context, String adId, AdSize2 adSize, NativeAdType nativeAdType, NativeAdConfig nativeAdConfig, AdCallback callback) {
        // AdColony gets no native handling here; the request falls through to BaseAdAdapter's own
        // implementation.
        super.loadNative(context, adId, adSize, nativeAdType, nativeAdConfig, callback);
    }

    @Override
    public void loadInterstitial(Context context, String adId, AdCallback callback) {
        AdColony.requestInterstitial(adId,new InterstitialCallback(callback,adId));
    }

    @Override
    public void loadFullscreen(Activity context, String adId, AdCallback callback) {
        // The reward listener is set through AdColony's static API before each fullscreen request,
        // not on the interstitial listener, and it reports to this request's callback.
        AdColony.setRewardListener(re -> {
            notifyRewarded(callback, re);
        });
        AdColony.requestInterstitial(adId,new InterstitialCallback(callback,adId));
    }

    private static void notifyRewarded(AdCallback callback, AdColonyReward re) {
        callback.onRewarded();
        AdLog.logDebug("adcolony onAdRewarded");
    }

    private static class InterstitialCallback extends AdColonyInterstitialListener {

        private AdCallback listener;
        private String zoneId;

        /**
         * The zone id is kept so that onExpiring can request the same zone again.
         */
        public InterstitialCallback(AdCallback adListener,String Zoneid) {
            listener = adListener;
            zoneId = Zoneid;
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            listener.onFailed(new AdError2(1002, "adcolony int ad not filled"));
            AdLog.logDebug("adcolony ad onRequestNotFilled");
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            // An impression is reported when the interstitial opens.
            listener.onImpression("adcolony");}

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            listener.onClosed();
            AdLog.logDebug("adcolony ad onClosed");
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
            super.onIAPEvent(ad, product_id, engagement_type);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // Expiry requests a new interstitial for the same zone with this same listener. The
            // original callback can then get onLoaded a second time with a fresh ad, and AdLoader2
            // treats that as a late fill.
            AdColony.requestInterstitial(zoneId, this);
            AdLog.logDebug("adcolony ad is Expiring");
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            super.onLeftApplication(ad);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            listener.onClicked("adcolony");
            AdLog.logDebug("adcolony ad onAdClicked");
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            // The SDK interstitial is wrapped so the caller receives an Ad2.
            final AdColonyIntAd adcolonyAd = new AdColonyIntAd(ad);
            listener.onLoaded(adcolonyAd);
            AdLog.logDebug("adcolony ad onRequestFilled");
        }
    }

    /**
     * banner and smartBanner both become AdColony's banner; every other size becomes a medium
     * rectangle.
     */
    private AdColonyAdSize toAdColonySize(AdSize2 adSize) {
        if (adSize.equals(AdSize2.banner))
            return AdColonyAdSize.BANNER;
        else if (adSize.equals(AdSize2.smartBanner))
            return AdColonyAdSize.BANNER;
        else return AdColonyAdSize.MEDIUM_RECTANGLE;
    }

}
