/* Part of the stand-in for the AppLovin MAX SDK, which cannot be had here: the SDK is not served by the
   Maven repository this build can reach. Shared by the stand-in's ad classes: answers a request for a
   non-empty ad unit id with a plain ad and an empty one with NO_FILL, on the main looper (through the
   shared stand-in helper standin.StandInAds). */
package com.applovin.impl.mediation;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxErrorCode;

import standin.StandInAds;

public final class MaxStandInAds {
    public static final String NETWORK = "AppLovin";

    public interface Result {
        void onLoaded(MaxAd ad);

        void onFailed(String adUnitId, MaxError error);
    }

    private MaxStandInAds() {
    }

    public static void request(final String adUnitId, final Result result) {
        StandInAds.load(new Handler(Looper.getMainLooper()), adUnitId, new StandInAds.Fill() {
            @Override
            public void onFill() {
                result.onLoaded(new Ad(adUnitId));
            }

            @Override
            public void onNoFill() {
                result.onFailed(adUnitId, new Error(MaxErrorCode.NO_FILL, "No Fill"));
            }
        });
    }

    private static class Ad implements MaxAd {
        private final String adUnitId;

        Ad(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkName() {
            return NETWORK;
        }

        @Override
        public double getRevenue() {
            return 0;
        }
    }

    private static class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
