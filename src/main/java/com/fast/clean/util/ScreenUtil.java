package com.fast.clean.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    /** True while the keyguard is showing or the screen is off. */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && !powerManager.isInteractive();
    }
}
