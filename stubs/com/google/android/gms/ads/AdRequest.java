/* Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest, which cannot be had
   here: the SDK is only published on Google's Maven repository. Carries nothing; only the builder is called. */
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code the SDK reports when the network has no ad for the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
