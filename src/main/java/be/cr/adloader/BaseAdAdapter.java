/*
 * Base for network adapters. Every load method defaults to reporting AdError2.notImplemented on
 * the callback, so subclasses override only the formats their network supports, and callers still
 * always get a result.
 */
package be.cr.adloader;

import android.app.Activity;
import android.content.Context;

import com.fast.adlibrary.AdError2;
import com.fast.adlibrary.AdSize2;

public abstract class BaseAdAdapter {



    public void loadBanner(Context context, String adid, AdSize2 size, AdCallback callback) {
        callback.onFailed(AdError2.notImplemented);
    }
    public void loadNative(Context context, String adid, AdSize2 size, NativeAdType type, NativeAdConfig config, AdCallback callback){
        callback.onFailed(AdError2.notImplemented);
    }
    public void loadInterstitial(Context context, String adid, AdCallback callback) {
        callback.onFailed(AdError2.notImplemented);
    }
    public void loadFullscreen(Activity activity, String adid, AdCallback callback){
        callback.onFailed(AdError2.notImplemented);
    }

    /**
     * AppLovinMaxAdapter, InMobiAdapter and UnityAdapter do not override this, so rewarded
     * requests to them fail with notImplemented.
     */
    public void loadRewarded(Context context, String adid, AdCallback callback) {
        callback.onFailed(AdError2.notImplemented);
    }


}
