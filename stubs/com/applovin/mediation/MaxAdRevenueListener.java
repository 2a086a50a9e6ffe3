/* Stand-in for the AppLovin MAX SDK interface com.applovin.mediation.MaxAdRevenueListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
