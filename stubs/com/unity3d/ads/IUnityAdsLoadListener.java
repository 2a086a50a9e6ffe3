/* Stand-in for the Unity Ads SDK interface com.unity3d.ads.IUnityAdsLoadListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
