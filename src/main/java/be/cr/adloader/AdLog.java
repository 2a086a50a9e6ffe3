/*
 * Static logging gate: each message goes to android.util.Log under the tag "AdLog" only when
 * debugEnabled is set. The varargs overloads call String.format before that check, so formatting
 * still costs time, and format errors can still occur, with logging off.
 */
package be.cr.adloader;

import android.util.Log;

/**
 * 广告打印，如果debug开启，会打印到logcat中
 */

public class AdLog {

    /**
     * A static boolean defaults to false, so logging stays off until setDebugEnabled(true) is
     * called.
     */
    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void logDebug(String debugInfo) {
        if(debugEnabled)
        {
            Log.d("AdLog", debugInfo);
        }
    }

    public static void logDebug(String debugFormat, Object ... args) {
        logDebug(String.format(debugFormat, args));
    }

    public static void logError(String errorInfo) {
        if(debugEnabled)
        {
            Log.e("AdLog", errorInfo);
        }
    }

    public static void logError(String errorFormat, Object ... args) {
        logError(String.format(errorFormat, args));
    }

    public static void logInfo(String debugInfo) {
        if(debugEnabled)
        {
            Log.i("AdLog", debugInfo);
        }
    }

    public static void logInfo(String format, Object ... args) {
        logInfo(String.format(format, args));
    }
}
