package com.fast.cleaner.bigfilemanager;

/**
 * The ad placements handed to BigFileManager.init.
 */
public final class AdIds {

    private AdIds() {
    }

    public static String getBannerId() {
        return BigFileManager.bannerId;
    }

    public static String getExitId() {
        return BigFileManager.exitId;
    }

    public static int getHlgLimit() {
        return BigFileManager.hlgLimit;
    }
}
