package com.fast.clean.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class PopupUtil {

    private PopupUtil() {
    }

    /**
     * Whether the app may put a dialog over other apps: from Android M this needs the "display
     * over other apps" permission.
     */
    public static boolean canShowPopup(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
