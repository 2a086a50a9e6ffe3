/* Stand-in for the Meta Audience Network SDK class com.facebook.ads.AdSize, which cannot be had here:
   the SDK is not served by the Maven repository this build can reach.
   Sizes in dp; a height-only size (-1 width) fills the parent's width. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
