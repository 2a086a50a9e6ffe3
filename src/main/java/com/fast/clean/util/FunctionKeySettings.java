package com.fast.clean.util;

import android.content.Context;
import android.provider.Settings;

import be.cr.adloader.Logger2;

import com.fast.common.App;

/**
 * System settings behind the floating ball's quick toggles: the "switch" is screen auto-rotation,
 * the "light" is automatic brightness. Writing needs the write-settings permission; without it
 * the write is logged and the setting stays as it was.
 */
public class FunctionKeySettings {

    private FunctionKeySettings() {
    }

    /** Settings.System.ACCELEROMETER_ROTATION as stored: 1 rotates, 0 is locked. */
    public static int getSwitchState() {
        return Settings.System.getInt(App.get().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public static boolean isSwitchOn() {
        return getSwitchState() == 1;
    }

    public static void setSwitchOn(boolean on) {
        try {
            Settings.System.putInt(App.get().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
        } catch (SecurityException e) {
            Logger2.log("FunctionKeySettings", "no permission to write rotation: " + e);
        }
    }

    public static boolean isLightEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void setLightEnabled(Context context, boolean enabled) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    enabled ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (SecurityException e) {
            Logger2.log("FunctionKeySettings", "no permission to write brightness mode: " + e);
        }
    }
}
