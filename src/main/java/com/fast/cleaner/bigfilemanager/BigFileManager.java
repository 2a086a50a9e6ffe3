package com.fast.cleaner.bigfilemanager;

import android.content.Context;

/**
 * Set-up of the big-file screens, called once from MainApp. It keeps the ad placements the
 * screens use; they are read back through AdIds.
 */
public final class BigFileManager {

    static String bannerId;
    static String exitId;
    static int hlgLimit;

    private BigFileManager() {
    }

    /**
     * @param context  the application (the screens find storage and their database through
     *                 App.get(), so it is not kept here)
     * @param banner   banner placement for the list and the bottom banner
     * @param exit     interstitial placement shown when leaving the screen
     * @param hlgLimit how many delete interstitials may show per day
     * @param extra    MainApp passes ""; nothing here uses it
     */
    public static void init(Context context, String banner, String exit, int hlgLimit, String extra) {
        BigFileManager.bannerId = banner;
        BigFileManager.exitId = exit;
        BigFileManager.hlgLimit = hlgLimit;
    }
}
