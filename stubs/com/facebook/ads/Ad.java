/* Stand-in for the Meta Audience Network SDK interface com.facebook.ads.Ad, which cannot be had here:
   the SDK is not served by the Maven repository this build can reach. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    boolean isAdInvalidated();

    void destroy();
}
