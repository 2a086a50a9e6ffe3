/* Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.MediaContent, which cannot
   be had here: the SDK is only published on Google's Maven repository. */
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {
    float getAspectRatio();

    Drawable getMainImage();

    boolean hasVideoContent();
}
