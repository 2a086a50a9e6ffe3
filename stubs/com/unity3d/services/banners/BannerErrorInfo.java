/* Stand-in for the Unity Ads SDK class com.unity3d.services.banners.BannerErrorInfo, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public BannerErrorCode errorCode;
    public String errorMessage;

    public BannerErrorInfo(String errorMessage, BannerErrorCode errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
