/* Stand-in for the AppLovin MAX SDK interface com.applovin.mediation.MaxAdViewAdListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
