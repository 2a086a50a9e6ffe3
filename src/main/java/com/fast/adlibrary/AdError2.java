package com.fast.adlibrary;

/**
 * Why an ad failed to load or show. Network errors keep the network's own code and message; the
 * constants below are the library's own failures and use negative codes.
 */
public class AdError2 {
    public static final AdError2 notImplemented = new AdError2(-1, "format not supported by this network");
    public static final AdError2 notInitialized = new AdError2(-2, "ad sdk not initialized");
    public static final AdError2 activityRequired = new AdError2(-3, "an activity is required");
    public static final AdError2 adIdError = new AdError2(-4, "invalid ad id or placement");
    public static final AdError2 unitDisabled = new AdError2(-5, "ad unit disabled");
    public static final AdError2 loadTimeout = new AdError2(-6, "ad load timeout");

    public final int code;
    public final String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError2(" + code + ", " + message + ")";
    }
}
