package be.cr.adloader;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts made on the application context, so a toast never holds on to an activity.
 */
public final class ToastMaker {

    private ToastMaker() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }
}
