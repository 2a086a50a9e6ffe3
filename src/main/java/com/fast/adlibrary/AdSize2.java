package com.fast.adlibrary;

import android.view.ViewGroup;

/**
 * Requested ad size in dp. A width or height may also be a layout constant: -1 (MATCH_PARENT,
 * full width) or -2 (WRAP_CONTENT, as high as the ad needs). Two sizes are equal when width and
 * height are, so new AdSize2(-1, 250) is smartBanner.
 */
public class AdSize2 {
    public static final AdSize2 banner = new AdSize2(320, 50);
    public static final AdSize2 largeBanner = new AdSize2(320, 100);
    public static final AdSize2 adaptiveBanner = new AdSize2(ViewGroup.LayoutParams.MATCH_PARENT, 50);
    public static final AdSize2 mediumRectangle = new AdSize2(300, 250);
    public static final AdSize2 smartBanner = new AdSize2(ViewGroup.LayoutParams.MATCH_PARENT, 250);
    public static final AdSize2 fluidBanner = new AdSize2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public final int width;
    public final int height;

    public AdSize2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdSize2)) {
            return false;
        }
        AdSize2 other = (AdSize2) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
