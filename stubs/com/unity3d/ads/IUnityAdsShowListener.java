/* Stand-in for the Unity Ads SDK interface com.unity3d.ads.IUnityAdsShowListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.unity3d.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);

    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowClick(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
