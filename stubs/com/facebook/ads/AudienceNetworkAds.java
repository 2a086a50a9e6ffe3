/* Stand-in for the Meta Audience Network SDK class com.facebook.ads.AudienceNetworkAds, which cannot be
   had here: the SDK is not served by the Maven repository this build can reach. The stand-in's ads need
   no start-up, so initialize only records that it ran. */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
