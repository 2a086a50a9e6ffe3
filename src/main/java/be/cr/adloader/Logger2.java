package be.cr.adloader;

import android.util.Log;

import com.fast.common.App;

import java.util.IllegalFormatException;

/**
 * The app's logger. Nothing is written unless log mode is on (App.APP_LOG, or setEnabled(true),
 * which shares its switch with AdLog).
 * <p>
 * Every method takes loose parts: with two or more parts and a String first, the first is the
 * tag. If the next part holds a '%' and more parts follow, it is used as a format for them;
 * otherwise the parts are joined with spaces.
 */
public class Logger2 {

    static final String DEFAULT_TAG = "FastClean";

    protected Logger2() {
    }

    public static void setEnabled(boolean enabled) {
        AdLog.setDebugEnabled(enabled);
    }

    public static boolean isEnabled() {
        return App.APP_LOG || AdLog.isDebugEnabled();
    }

    static void write(int priority, Object... parts) {
        if (!isEnabled() || parts == null || parts.length == 0) {
            return;
        }
        String tag = DEFAULT_TAG;
        int first = 0;
        if (parts.length >= 2 && parts[0] instanceof String) {
            tag = (String) parts[0];
            first = 1;
        }
        Log.println(priority, tag, message(parts, first));
    }

    private static String message(Object[] parts, int first) {
        if (parts.length - first >= 2 && parts[first] instanceof String && ((String) parts[first]).contains("%")) {
            Object[] args = new Object[parts.length - first - 1];
            System.arraycopy(parts, first + 1, args, 0, args.length);
            try {
                return String.format((String) parts[first], args);
            } catch (IllegalFormatException e) {
                // not a format after all: fall through to plain joining
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = first; i < parts.length; i++) {
            if (i > first) {
                sb.append(' ');
            }
            Object part = parts[i];
            sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        return sb.toString();
    }

    public static void log(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void debug(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void debugTag(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void logDebug(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void logWithTag(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void logTagged(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void logFields(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void logValues(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void print(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void info(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void logInfo(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void warn(Object... parts) {
        write(Log.WARN, parts);
    }

    public static void error(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void loge(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void logError(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void trace(Object... parts) {
        write(Log.VERBOSE, parts);
    }

    public static void verbose(Object... parts) {
        write(Log.VERBOSE, parts);
    }
}
