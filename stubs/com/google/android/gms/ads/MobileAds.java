/* Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.MobileAds, which cannot be had
   here: the SDK is only published on Google's Maven repository. The stand-in's ads need no start-up, so
   initialize only logs. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("Ads", "Mobile Ads stand-in initialized for " + context.getPackageName());
    }
}
