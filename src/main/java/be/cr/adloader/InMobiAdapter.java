/*
 * Loads InMobi banner and interstitial ads and maps InMobi listener events onto AdCallback. Both
 * loaders fail with notInitialized before the SDK is initialized, and with adIdError when the ad
 * id is not a decimal long. Banners are placed in a fixed-size RelativeLayout container that
 * becomes the loaded ad view. Every event is tagged with the fixed network name "inmobi".
 */
package be.cr.adloader;

import android.content.Context;
import android.widget.RelativeLayout;

import com.fast.adlibrary.AdError2;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.internal.ad.InMobiIntAd;
import com.fast.adlibrary.internal.ad.NativeAdEx;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class InMobiAdapter extends BaseAdAdapter {
    @Override
    public void loadBanner(Context activity, String adid, AdSize2 size, AdCallback callback) {
        if(!InMobiSdk.isSDKInitialized()) {
            callback.onFailed(AdError2.notInitialized);
            return;
        }
        RelativeLayout adContainerView = new RelativeLayout(activity);
        // The default is a 320x50 dp banner; the smart banner size, or any size at least 200dp
        // tall, switches to 300x250, so height 250 gives 300x250 and height 90 stays 320x50.
        int width = 320;
        int height = 50;
        if(size.equals(AdSize2.smartBanner)||size.height>=200){
            width=300;
            height=250;
        }
        // The container and the banner get the same pixel size, derived from dp with DensityUtil.
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, width), DensityUtil.dpToPx(activity, height));
        adContainerView.setLayoutParams(containerLayoutParams);
        long idLong=0;
        try {
            // "123456" parses to 123456L; "abc" or a value beyond the long range throws, and the
            // load fails with adIdError before any InMobi object is created.
            idLong = Long.parseLong(adid);
        }catch (NumberFormatException e){
           callback.onFailed(AdError2.adIdError);
           return;
        }

        InMobiBanner banner = new InMobiBanner(activity, idLong);
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, width), DensityUtil.dpToPx(activity, height));
        // The banner sits at the bottom centre of its container.
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adContainerView.addView(banner, bannerLayoutParams);
        BannerAdEventListener bannerAdEventListener = new BannerAdEventListener() {

            @Override
            public void onAdClicked(Object o, Map map) {
                // InMobi delivers the ad as an Object, which is cast back to the banner this
                // listener was set on.
                handleClicked((InMobiBanner) o,map);
            }

            @Override
            public void onAdLoadFailed(Object o, InMobiAdRequestStatus inMobiAdRequestStatus) {
               handleLoadFailed((InMobiBanner)o,inMobiAdRequestStatus);
            }

            @Override
            public void onAdLoadSucceeded(Object o, AdMetaInfo adMetaInfo) {
              handleLoaded((InMobiBanner)o,adMetaInfo);
            }

            public void handleLoaded(InMobiBanner inline, AdMetaInfo info) {
                // The caller receives the container, not the bare banner, with the banner kept
                // alongside it.
                NativeAdEx ad = new NativeAdEx(adContainerView, inline,"inmobi",adid);
                callback.onLoaded(ad);
            }

            public void handleLoadFailed(InMobiBanner inline, InMobiAdRequestStatus status) {
                // The error code is the ordinal of the InMobi status enum, so it follows that
                // enum's declaration order rather than a fixed numeric code.
                callback.onFailed(new AdError2(status.getStatusCode().ordinal(),status.getMessage()));
                // Banner load failures also record the ad id as crash-report user data and post a
                // caught exception with the InMobi message.
                CrashReport.putUserData(activity,"adid",adid);
                CrashReport.postCatchedException(new Throwable("inmobi:" + status.getMessage()));
            }

            public void handleClicked(InMobiBanner inline, Map<Object, Object> params) {
                callback.onClicked("inmobi");
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                callback.onImpression("inmobi");
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                callback.onClosed();
            }
        };
        banner.setListener(bannerAdEventListener);
        banner.load();

    }

    @Override
    public void loadInterstitial(Context activity, String adid, AdCallback callback) {
        if(!InMobiSdk.isSDKInitialized()) {
            callback.onFailed(AdError2.notInitialized);
            return;
        }
        long idLong=0;
        try {
            idLong = Long.parseLong(adid);
        }catch (NumberFormatException e){
            callback.onFailed(AdError2.adIdError);
            return;
        }
        // Unlike the MAX path, the passed context goes straight to InMobi with no Activity check,
        // and the listener is supplied at construction.
        InMobiInterstitial interstitialAd = new InMobiInterstitial(activity, idLong, new InterstitialAdEventListener() {
            @Override
            public void onAdClicked(Object o, Map map) {
                handleClicked((InMobiInterstitial) o,map);
            }

            @Override
            public void onAdLoadFailed(Object o, InMobiAdRequestStatus inMobiAdRequestStatus) {
                handleLoadFailed((InMobiInterstitial)o,inMobiAdRequestStatus);
            }

            @Override
            public void onAdLoadSucceeded(Object o, AdMetaInfo adMetaInfo) {
                handleLoaded((InMobiInterstitial)o,adMetaInfo);
            }

            public void handleLoaded(InMobiInterstitial inline, AdMetaInfo info) {
                // The loaded interstitial is wrapped in InMobiIntAd with its ad id; nothing is
                // shown at this point.
                InMobiIntAd ad=new InMobiIntAd(inline,adid);
                callback.onLoaded(ad);
            }

            public void handleClicked(InMobiInterstitial inline, Map<Object, Object> params) {
                callback.onClicked("inmobi");
            }

            public void handleLoadFailed(InMobiInterstitial inline, InMobiAdRequestStatus status) {
                // Interstitial failures use the same ordinal-based code but, unlike banner
                // failures, are not sent to the crash reporter.
                callback.onFailed(new AdError2(status.getStatusCode().ordinal(),status.getMessage()));
            }


            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                // The impression is counted when InMobi announces that the ad is about to display,
                // before it is on screen.
                callback.onImpression("inmobi");
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                callback.onClosed();
            }
        });
        interstitialAd.load();
    }
}
