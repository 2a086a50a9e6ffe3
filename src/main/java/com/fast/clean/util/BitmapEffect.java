package com.fast.clean.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blur for small bitmaps: a box blur run twice over rows and columns, so the result is close to
 * a Gaussian blur of the given radius in pixels.
 */
public final class BitmapEffect {

    private BitmapEffect() {
    }

    /** A blurred copy of the source; the source itself is left unchanged. */
    public static Bitmap apply(Context context, Bitmap source, int radius) {
        if (source == null || radius < 1) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            blur(pixels, buffer, width, height, radius);
            blur(buffer, pixels, height, width, radius);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blurs each row of in (w x h) and writes it transposed into out (h x w), so two calls blur
     * both directions and restore the layout.
     */
    private static void blur(int[] in, int[] out, int w, int h, int radius) {
        int window = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + clamp(i, w)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (int) ((a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window));
                int add = in[row + clamp(x + radius + 1, w)];
                int remove = in[row + clamp(x - radius, w)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int index, int size) {
        return index < 0 ? 0 : index >= size ? size - 1 : index;
    }
}
