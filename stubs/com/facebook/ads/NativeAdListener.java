/* Stand-in for the Meta Audience Network SDK interface com.facebook.ads.NativeAdListener, which cannot be had here:
   the SDK is not served by the Maven repository this build can reach. */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
