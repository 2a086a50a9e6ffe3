/* Stand-in for the AppLovin SDK interface com.applovin.sdk.AppLovinAd, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.applovin.sdk;

public interface AppLovinAd {
    AppLovinAdSize getSize();

    String getZoneId();

    long getAdIdNumber();
}
