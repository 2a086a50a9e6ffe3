/*
 * Loads Unity Ads banners and full-screen ads and forwards their events to AdCallback with the
 * network name "unity". Each load first checks that the Unity SDK is initialized and fails with
 * notInitialized otherwise. Interstitial requests run through the full-screen path, where one
 * UnityAdsListener handles both the load result and the later show events.
 */
package be.cr.adloader;

import android.app.Activity;
import android.content.Context;

import com.fast.adlibrary.AdError2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.internal.ad.UnityAd;
import com.fast.adlibrary.internal.ad.UnityBannerAd;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityAdapter extends BaseAdAdapter {

    @Override
    public void loadBanner(Context context, String adid, AdSize2 size, AdCallback callback) {
        if(!UnityAds.isInitialized()) {
            callback.onFailed(AdError2.notInitialized);
            return;
        }

        // Banners are built on the activity that AdManager currently tracks, not on the passed
        // context; a missing activity is also reported as notInitialized.
        if(AdManager.getInstance().getCurrentActivity()==null){
            callback.onFailed(AdError2.notInitialized);
            return;
        }
        // The banner is always 320x50, whatever size was requested.
        final BannerView bottomBanner = new BannerView(AdManager.getInstance().getCurrentActivity(), adid, new UnityBannerSize(320, 50));
        // Set the listener for banner lifecycle events
        final BannerView.Listener bannerListener = new BannerView.Listener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                callback.onLoaded(new UnityBannerAd(adid,bannerView));
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
                // The error code is the ordinal of Unity's banner error enum.
                callback.onFailed(new AdError2(errorInfo.errorCode.ordinal(),errorInfo.errorMessage));
            }

            @Override
            public void onBannerClick(BannerView bannerView) {
                callback.onClicked("unity");
            }
        };
        bottomBanner.setListener(bannerListener);
        bottomBanner.load();
    }





    @Override
    public void loadInterstitial(Context context, String adid, AdCallback callback) {
        // Interstitials load exactly like full-screen ads; the null activity has no effect because
        // loadFullscreen does not use it.
        loadFullscreen(null,adid,callback);
    }

    @Override
    public void loadFullscreen(Activity activity, String adid, AdCallback callback) {
        if(!UnityAds.isInitialized()) {
            callback.onFailed(AdError2.notInitialized);
            return;
        }
        // Unity loads by placement id alone; the listener object carries the callback through both
        // load and show.
        UnityAds.load(adid, new UnityAdsListener(callback));
    }





    /**
     * Handles both load and show events, so the UnityAd created on load passes this same object
     * back for showing, keeping every event on one AdCallback.
     */
    public static class UnityAdsListener implements IUnityAdsLoadListener, IUnityAdsShowListener {
        protected AdCallback callback;
        public  UnityAdsListener(AdCallback callback){
            this.callback=callback;
        }
        @Override
        public void onUnityAdsAdLoaded(String s) {
            callback.onLoaded(new UnityAd(s,this));
        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
            callback.onFailed(new AdError2(unityAdsLoadError.ordinal(),s1));
        }

        /**
         * Show failures go to the crash reporter and are reported to the callback as a failure.
         */
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {

            CrashReport.postCatchedException(new Throwable("unity ad show error:"+s1));
            callback.onFailed(new AdError2(unityAdsShowError.ordinal(),s1));
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            callback.onImpression("unity");
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            callback.onClicked("unity");
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            // For every completion state, including a skipped one, onCompleted fires and then
            // onClosed.
            callback.onCompleted();
            callback.onClosed();
        }
    }






}
