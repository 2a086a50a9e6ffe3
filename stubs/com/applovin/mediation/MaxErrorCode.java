/* Stand-in for the AppLovin MAX SDK class com.applovin.mediation.MaxErrorCode, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.applovin.mediation;

public class MaxErrorCode {
    public static final int NO_FILL = 204;

    private MaxErrorCode() {
    }
}
