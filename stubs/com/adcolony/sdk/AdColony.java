/* Stand-in for the AdColony SDK class com.adcolony.sdk.AdColony, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   Requests for a non-empty zone id are filled with a plain ad, an empty one is not filled; callbacks are
   posted on the main looper. */
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class AdColony {
    private static Context appContext;
    private static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    /** Keeps the application context that banner views are built with. */
    public static boolean configure(Context context, String appId, String... zoneIds) {
        appContext = context.getApplicationContext();
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    /** A banner view needs the context given to configure: before that the request is not filled. */
    public static boolean requestAdView(final String zoneId, final AdColonyAdViewListener listener, final AdColonyAdSize size, AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appContext == null)
                    Log.w("AdColony", "requestAdView before AdColony.configure: not filled");
                if (TextUtils.isEmpty(zoneId) || appContext == null)
                    listener.onRequestNotFilled(new AdColonyZone(zoneId, AdColonyZone.BANNER));
                else
                    listener.onRequestFilled(new AdColonyAdView(appContext, zoneId, size, listener));
            }
        });
        return appContext != null;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zoneId))
                    listener.onRequestNotFilled(new AdColonyZone(zoneId, AdColonyZone.INTERSTITIAL));
                else
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }
        });
        return true;
    }
}
