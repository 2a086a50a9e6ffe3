/* Stand-in for the Unity Ads SDK interface com.unity3d.ads.IUnityAdsInitializationListener, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
