/* Stand-in for the SafeDK class com.safedk.android.utils.Logger, which cannot be had here: SafeDK is
   injected into builds by AppLovin's Gradle plugin and is not published as a library. Logs at debug
   level under the tag "SafeDK". */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "SafeDK";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
