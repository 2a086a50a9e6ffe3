package be.cr.adloader;

import android.content.Context;
import android.content.SharedPreferences;

import com.fast.common.App;

/**
 * Flags about the user's ad consent, e.g. whether the consent event was already reported.
 */
public class ConsentPrefs {
    private static final String PREFS_NAME = "consent_prefs";

    private ConsentPrefs() {
    }

    private static class Holder {
        private static final ConsentPrefs INSTANCE = new ConsentPrefs();
    }

    public static ConsentPrefs getInstance() {
        return Holder.INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
