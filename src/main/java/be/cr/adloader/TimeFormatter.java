package be.cr.adloader;

import java.text.DateFormat;
import java.util.Date;

public final class TimeFormatter {

    private TimeFormatter() {
    }

    /** A time in milliseconds as a medium date in the current locale, e.g. "Mar 5, 2024". */
    public static String format(long timeMillis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(timeMillis));
    }
}
