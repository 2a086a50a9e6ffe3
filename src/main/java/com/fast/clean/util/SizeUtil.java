package com.fast.clean.util;

import be.cr.adloader.PrefUtil;

/**
 * Temperatures for display. Values come in degrees Celsius and are shown in the unit chosen in
 * settings: preference "temperature_unit" 0 is Celsius, 1 is Fahrenheit.
 */
public final class SizeUtil {

    private SizeUtil() {
    }

    private static boolean isFahrenheit() {
        return PrefUtil.getInt("temperature_unit", 0) == 1;
    }

    /** Degrees Celsius in the chosen unit, rounded: 35 gives 35, or 95 in Fahrenheit. */
    public static int convertTemp(double celsius) {
        if (isFahrenheit()) {
            return (int) Math.round(celsius * 9 / 5 + 32);
        }
        return (int) Math.round(celsius);
    }

    /** "°C" or "°F". */
    public static String getTempUnit() {
        return isFahrenheit() ? "°F" : "°C";
    }

    /** Degrees Celsius as text in the chosen unit, e.g. 31.5 gives "32°C" or "89°F". */
    public static String formatTemp(double celsius) {
        return convertTemp(celsius) + getTempUnit();
    }
}
