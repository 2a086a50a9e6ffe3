package com.fast.clean.util;

public final class ScanTimeUtils {

    /** A scan result stays current for 24 hours, the age at which BigFileActivity rescans. */
    private static final long RECENT_MILLIS = 24L * 60 * 60 * 1000;

    private ScanTimeUtils() {
    }

    /** True when the time lies less than 24 hours in the past. 0 (never scanned) is not recent. */
    public static boolean isRecent(long scanTime) {
        long age = System.currentTimeMillis() - scanTime;
        return scanTime > 0 && age >= 0 && age < RECENT_MILLIS;
    }
}
