/* Stand-in for the Unity Ads SDK enum com.unity3d.services.banners.BannerErrorCode, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.unity3d.services.banners;

public enum BannerErrorCode {
    UNKNOWN, NATIVE_ERROR, WEBVIEW_ERROR, NO_FILL
}
