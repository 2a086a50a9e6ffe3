/* Stand-in for the AppLovin SDK interface com.applovin.sdk.AppLovinAdClickListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
