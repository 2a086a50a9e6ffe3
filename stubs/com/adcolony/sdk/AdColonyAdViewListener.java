/* Stand-in for the AdColony SDK class com.adcolony.sdk.AdColonyAdViewListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach.
   Only onRequestFilled must be overridden. */
package com.adcolony.sdk;

public abstract class AdColonyAdViewListener {
    public abstract void onRequestFilled(AdColonyAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyAdView ad) {
    }

    public void onClosed(AdColonyAdView ad) {
    }

    public void onClicked(AdColonyAdView ad) {
    }

    public void onLeftApplication(AdColonyAdView ad) {
    }
}
