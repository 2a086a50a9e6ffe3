package be.cr.adloader;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Byte sizes as text. Units step by 1024 (B, KB, MB, GB, TB). Numbers are written with Locale.US
 * symbols and no grouping, so a number part can be read back with Float.parseFloat.
 */
public final class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private SizeFormatter() {
    }

    /** Size with its unit and no space, e.g. 1572864 gives "1.5MB". */
    public static String format(long size) {
        String[] parts = formatParts(size);
        return parts[0] + parts[1];
    }

    /**
     * Size with at most the given number of decimals; the unit is appended when withUnit is set.
     * For example (4294967296, true, 2) gives "4GB".
     */
    public static String format(long size, boolean withUnit, int decimals) {
        int index = unitIndex(size);
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('#');
            }
        }
        String number = newFormat(pattern.toString()).format(scale(size, index));
        return withUnit ? number + UNITS[index] : number;
    }

    /** A bare number, e.g. 3.456f gives "3.46" and 123.4f gives "123". */
    public static String format(float value) {
        return newFormat(getPattern(value)).format(value);
    }

    /** Index 0 is the number and index 1 its unit, e.g. 1572864 gives {"1.5", "MB"}. */
    public static String[] formatParts(long size) {
        int index = unitIndex(size);
        return new String[]{format(scale(size, index)), UNITS[index]};
    }

    /** The unit that format would use for this size, e.g. "GB" for 4294967296. */
    public static String getUnit(long size) {
        return UNITS[unitIndex(size)];
    }

    /** The size expressed in the given unit, e.g. (1572864, "MB") gives 1.5. */
    public static float convertSize(long size, String unit) {
        for (int i = 0; i < UNITS.length; i++) {
            if (UNITS[i].equalsIgnoreCase(unit)) {
                return scale(size, i);
            }
        }
        return size;
    }

    /**
     * DecimalFormat pattern for a number part: no decimals from 100, one below 100 and two below
     * 10. Trailing zeros are dropped, so 0 is written "0".
     */
    public static String getPattern(float value) {
        float abs = Math.abs(value);
        if (abs >= 100) {
            return "0";
        } else if (abs >= 10) {
            return "0.#";
        }
        return "0.##";
    }

    /** Bytes taken by a file, or by everything under a directory. A missing path gives 0. */
    public static long getPathSize(String path) {
        if (path == null) {
            return 0;
        }
        return getPathSize(new File(path));
    }

    private static long getPathSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getPathSize(child);
            }
        }
        return total;
    }

    private static int unitIndex(long size) {
        int index = 0;
        double value = Math.abs((double) size);
        while (value >= 1024 && index < UNITS.length - 1) {
            value /= 1024;
            index++;
        }
        return index;
    }

    private static float scale(long size, int index) {
        return (float) (size / Math.pow(1024, index));
    }

    private static DecimalFormat newFormat(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
        format.setGroupingUsed(false);
        return format;
    }
}
