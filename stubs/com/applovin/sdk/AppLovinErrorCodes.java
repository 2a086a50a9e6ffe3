/* Stand-in for the AppLovin SDK class com.applovin.sdk.AppLovinErrorCodes, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.applovin.sdk;

public class AppLovinErrorCodes {
    public static final int NO_FILL = 204;
    public static final int INVALID_ZONE = -7;

    private AppLovinErrorCodes() {
    }
}
