/*
 * Loads banner, interstitial and incentivized ads through the AppLovin SDK, passing the unit id as
 * the zone id. Each load method subclasses AppLovinListener only to override adReceived, which
 * wraps the loaded ad in this library's Ad2 type and hands it to the AdCallback. The remaining
 * listener methods forward clicks, displays, hides, load failures, video completion and verified
 * rewards to the same callback, tagged "applovin". Failure codes are turned into text by
 * errorMessage before being reported.
 */
package be.cr.adloader;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdError2;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.internal.ad.ApplovinIntAd;
import com.fast.adlibrary.internal.ad.ApplovinRewardAd;
import com.fast.adlibrary.internal.ad.NativeAdEx;

import java.util.Map;

public class AppLovinAdapter extends BaseAdAdapter {
    @Override
    public void loadBanner(Context context, String adUnitId, AdSize2 size, AdCallback callback) {
        // Adaptive and large banners get the BANNER size, full parent width and a height of 50 dp,
        // or 90 dp on tablets. Every other size gets MREC at its own dp width and height. All dp
        // values are converted to pixels before the layout params are set.
        boolean isMR = false;
        if(size.equals(AdSize2.adaptiveBanner) || size.equals(AdSize2.largeBanner))
            isMR = true;
        AppLovinAdSize adSize = isMR ? AppLovinAdSize.BANNER : AppLovinAdSize.MREC;
        final AppLovinAdView adView = new AppLovinAdView(adSize, adUnitId, context);
        int width;
        int height;
        if(isMR) {
            width = FrameLayout.LayoutParams.MATCH_PARENT;
            height = AppLovinSdkUtils.isTablet(context) ? 90 : 50;
            height = AppLovinSdkUtils.dpToPx(context, height);
        } else {
            width = AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.MREC.getWidth());
            height = AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.MREC.getHeight());
        }

        adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // One listener object is registered for load, click and display events, so this banner's
        // received ad, clicks, impressions and hides all reach the same callback.
        AppLovinListener listener = new AppLovinListener(callback) {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Ad2 ad1 = new NativeAdEx(adView, appLovinAd, "applovin", adUnitId);
                callback.onLoaded(ad1);
            }
        };
        adView.setAdLoadListener(listener);
        adView.setAdClickListener(listener);
        adView.setAdDisplayListener(listener);
        // The request starts only here. The result arrives at adReceived on success, or at
        // failedToReceiveAd on failure.
        adView.loadNextAd();
    }

    @Override
    public void loadInterstitial(Context context, String adUnitId, AdCallback callback) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        sdk.getAdService().loadNextAdForZoneId(adUnitId, new AppLovinListener(callback) {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // Inside the anonymous class, this refers to the listener itself. It is passed to
                // the wrapper together with the loaded AppLovinAd.
                Ad2 ad = new ApplovinIntAd(appLovinAd, this);
                callback.onLoaded(ad);
            }
        });
    }

    @Override
    public void loadFullscreen(Activity activity, String adUnitId, AdCallback callback) {
        // The wrapper is built from the preloaded incentivized interstitial and this listener, not
        // from the received AppLovinAd, which is ignored here.
        final AppLovinIncentivizedInterstitial incentivized = AppLovinIncentivizedInterstitial.create(adUnitId, AppLovinSdk.getInstance(activity));
        incentivized.preload(new AppLovinListener(callback) {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Ad2 ad = new ApplovinRewardAd(incentivized, this);
                callback.onLoaded(ad);
            }
        });
    }

    /**
     * Unlisted codes fall back to "error code:" plus the number. For example, -1 gives "error
     * code:-1".
     */
    private static String errorMessage(int code) {
        String msg;
        switch (code) {
            case -300:
                msg = "no ad preloaded";
                break;
            case AppLovinErrorCodes.INVALID_ZONE:
                msg = "invalid zone";
                break;
            case 204:
                msg = "no fill";
                break;
            case -102:
                msg = "fetch timeout";
                break;
            default:
                msg = "error code:" + code;
                break;
        }
    return msg;
    }

    /**
     * Base listener for all three load paths. adReceived is empty here and each caller overrides
     * it, while the other events forward to the callback.
     */
    public static class AppLovinListener implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {
        protected AdCallback callback;

        public AppLovinListener(AdCallback cb) {
            callback = cb;
        }

        @Override
        public void adClicked(AppLovinAd ad) {
            callback.onClicked("applovin");
        }

        @Override
        public void adDisplayed(AppLovinAd ad) {
            callback.onImpression("applovin");
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            // Hiding an ad, whether a banner or a full-screen ad, is reported as a close.
            callback.onClosed();
        }

        @Override
        public void adReceived(AppLovinAd ad) {

        }

        /**
         * Quota, rejection and validation failures are ignored; only userRewardVerified grants a
         * reward.
         */
        @Override
        public void userOverQuota(AppLovinAd ad, Map<String, String> response) {

        }

        @Override
        public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {

        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int errorCode) {

        }

        @Override
        public void failedToReceiveAd(int code) {
            // The SDK code is kept, and errorMessage supplies the text. Example: code 204 is
            // reported as "no fill".
            callback.onFailed(new AdError2(code, errorMessage(code)));
        }

        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {

        }

        /**
         * Completion is reported every time playback ends, whatever percentViewed or fullyWatched
         * says.
         */
        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            callback.onCompleted();
        }

        @Override
        public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
            callback.onRewarded();
        }
    }
}
