/* Stand-in for the AppLovin SDK class com.applovin.sdk.AppLovinSdk, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   One instance per process; its ad service answers a non-empty zone id with a plain ad and an empty one
   with NO_FILL, posted on the main looper. */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null)
            instance = new AppLovinSdk();
        return instance;
    }

    /** The stand-in's ads need no start-up; this only creates the instance. */
    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    /** There is no mediation debugger without the SDK; the call is logged. */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger is not available in the stand-in");
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /** Loads ads for zones; a stand-in for the SDK's AppLovinAdService interface. */
    public static class AppLovinAdService {
        private static long nextAdId = 1;

        public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
            loadNextAd(zoneId, AppLovinAdSize.INTERSTITIAL, listener);
        }

        /** Answers on the main looper: a plain ad for a non-empty zone id, NO_FILL for an empty one. */
        public void loadNextAd(final String zoneId, final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(zoneId))
                        listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
                    else
                        listener.adReceived(new PlainAd(zoneId, size, nextAdId++));
                }
            });
        }
    }

    private static class PlainAd implements AppLovinAd {
        private final String zoneId;
        private final AppLovinAdSize size;
        private final long id;

        PlainAd(String zoneId, AppLovinAdSize size, long id) {
            this.zoneId = zoneId;
            this.size = size;
            this.id = id;
        }

        @Override
        public AppLovinAdSize getSize() {
            return size;
        }

        @Override
        public String getZoneId() {
            return zoneId;
        }

        @Override
        public long getAdIdNumber() {
            return id;
        }
    }
}
