package com.fast.clean.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Puts a launcher shortcut to one of the app's screens on the home screen: the pin request from
 * API 26, the launcher's install-shortcut broadcast before.
 */
public final class ShortcutUtil {

    private ShortcutUtil() {
    }

    /**
     * Returns false when the launcher takes no pinned shortcuts.
     */
    public static boolean createShortcut(Context context, String title, Bitmap icon, Class<?> target, Bundle extras) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        Intent intent = new Intent(context, target);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, target.getName())
                .setShortLabel(title)
                .setIntent(intent);
        if (icon != null) {
            builder.setIcon(IconCompat.createWithBitmap(icon));
        }
        return ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
    }
}
