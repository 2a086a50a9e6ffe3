package be.cr.adloader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The same store as PrefUtil under another name.
 */
public class PrefsStore extends PrefUtil {

    public static SharedPreferences get(Context context) {
        return getPreferences(context);
    }
}
