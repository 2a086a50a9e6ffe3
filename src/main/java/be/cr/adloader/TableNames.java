package be.cr.adloader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Power use is kept in one table per day, named "power_" plus the date (yyyyMMdd): table one is
 * today's, table two yesterday's, table three the day before.
 */
public final class TableNames {

    private TableNames() {
    }

    public static String getTableOne() {
        return forDaysAgo(0);
    }

    public static String getTableTwo() {
        return forDaysAgo(1);
    }

    public static String getTableThree() {
        return forDaysAgo(2);
    }

    private static String forDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return "power_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }
}
