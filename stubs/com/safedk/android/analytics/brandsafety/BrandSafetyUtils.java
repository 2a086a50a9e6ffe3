/* Stand-in for the SafeDK class com.safedk.android.analytics.brandsafety.BrandSafetyUtils, which cannot
   be had here: SafeDK is injected into builds by AppLovin's Gradle plugin and is not published as a
   library. Ad-click detection is SafeDK's own reporting, so the stand-in only logs the intent. */
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

import com.safedk.android.utils.Logger;

public class BrandSafetyUtils {
    private BrandSafetyUtils() {
    }

    public static void detectAdClick(Intent intent, String sdkPackage) {
        Logger.d("detectAdClick " + sdkPackage + ": " + intent);
    }
}
