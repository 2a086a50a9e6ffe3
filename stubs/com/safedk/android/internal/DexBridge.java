/* Stand-in for the SafeDK class com.safedk.android.internal.DexBridge, which cannot be had here: SafeDK
   is injected into builds by AppLovin's Gradle plugin and is not published as a library. Without SafeDK
   there is nothing to hook, so the start-up call only logs. */
package com.safedk.android.internal;

import android.content.Context;

import com.safedk.android.utils.Logger;

public class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Context context) {
        Logger.d("app onCreate: " + context.getPackageName());
    }
}
