package com.fast.clean.util;

public final class TimeUtil {

    private TimeUtil() {
    }

    /** A fractional day count rounded to the nearest whole day, e.g. 2.6 gives 3. */
    public static int roundDays(float days) {
        return Math.round(days);
    }
}
