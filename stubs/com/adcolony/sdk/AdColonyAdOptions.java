/* Stand-in for the AdColony SDK class com.adcolony.sdk.AdColonyAdOptions, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. Carries no options. */
package com.adcolony.sdk;

public class AdColonyAdOptions {
    public AdColonyAdOptions() {
    }
}
