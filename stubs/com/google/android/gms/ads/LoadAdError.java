/* Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.LoadAdError, which cannot be
   had here: the SDK is only published on Google's Maven repository. */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
