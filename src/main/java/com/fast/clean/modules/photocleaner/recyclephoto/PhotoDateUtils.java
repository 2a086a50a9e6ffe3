package com.fast.clean.modules.photocleaner.recyclephoto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoDateUtils {

    public static int getRemainingDays(long photoExpiredTime, long currentTimeMillis) {
        // Example: an expiry 2 days after the current time gives 2; results above 7 are capped at
        // 7.
        int days = (int)((photoExpiredTime - currentTimeMillis) / 1000 / 60 / 60 / 24);
        if (days > 7){
            days = 7;
        }
        return days;
    }

    public static String formatYearMonth(long date) {
        return new SimpleDateFormat("yyyy-MM").format(new Date(date));
    }
}
