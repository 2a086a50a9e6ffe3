package be.cr.adloader;

import android.content.Context;

/**
 * Counts entries to the result page (and card clicks) for the rating prompt, with the index of
 * the next prompt interval and whether the user has rated the app. Kept in the app's preferences.
 */
public final class EnterCounter {

    private static final String KEY_ENTER_TIMES = "result_enter_times";
    private static final String KEY_SCORE_INDEX = "gp_score_index";
    private static final String KEY_RATED = "gp_score_rated";

    private EnterCounter() {
    }

    public static int getEnterTimes(Context context) {
        return PrefUtil.getInt(KEY_ENTER_TIMES, 0);
    }

    public static void setEnterTimes(Context context, int times) {
        PrefUtil.putInt(KEY_ENTER_TIMES, times);
    }

    public static int getScoreIndex(Context context) {
        return PrefUtil.getInt(KEY_SCORE_INDEX, 0);
    }

    public static void setScoreIndex(Context context, int index) {
        PrefUtil.putInt(KEY_SCORE_INDEX, index);
    }

    public static boolean isRated(Context context) {
        return PrefUtil.getBoolean(KEY_RATED, false);
    }

    public static void setRated(Context context, boolean rated) {
        PrefUtil.putBoolean(KEY_RATED, rated);
    }
}
