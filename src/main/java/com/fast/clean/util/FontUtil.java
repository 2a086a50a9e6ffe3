package com.fast.clean.util;

import android.graphics.Typeface;

/**
 * The two faces of the app's texts: regular for big numbers, bold for the labels beside them.
 */
public final class FontUtil {

    private static Typeface sRegular;
    private static Typeface sBold;

    private FontUtil() {
    }

    /** Regular sans-serif, used for numbers. */
    public static Typeface getTypeface() {
        if (sRegular == null) {
            sRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return sRegular;
    }

    /** Bold sans-serif, used for labels and units. */
    public static Typeface getTextTypeface() {
        if (sBold == null) {
            sBold = Typeface.create("sans-serif", Typeface.BOLD);
        }
        return sBold;
    }
}
