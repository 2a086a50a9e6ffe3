package be.cr.adloader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.fast.common.App;

import java.util.Locale;

/**
 * The app language. The choice is stored under preference "language": "default" (or nothing)
 * follows the system, otherwise a code such as "en", "zh-CN", "zh_CN" or "zh-rCN".
 */
public final class LocaleHelper {

    private static final String KEY_LANGUAGE = "language";
    private static final String DEFAULT = "default";

    private LocaleHelper() {
    }

    /** The chosen locale, or the system locale when none is chosen. */
    public static Locale getLocale(Context context) {
        String code = PrefUtil.getString(KEY_LANGUAGE, DEFAULT);
        if (TextUtils.isEmpty(code) || DEFAULT.equals(code)) {
            return getSystemLocale();
        }
        String[] parts = code.split("[-_]");
        if (parts.length < 2) {
            return new Locale(parts[0]);
        }
        String country = parts[1];
        if (country.length() == 3 && (country.charAt(0) == 'r' || country.charAt(0) == 'R')) {
            country = country.substring(1);
        }
        return new Locale(parts[0], country);
    }

    /** The locale the app's texts are in, for lookups keyed by language. */
    public static Locale getLanguage() {
        return getLocale(App.get());
    }

    /** Whether the chosen locale is written right to left. */
    public static boolean isRtl(Context context) {
        return TextUtils.getLayoutDirectionFromLocale(getLocale(context)) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Sets the chosen locale as default and on the context's resources. */
    public static void applyLocale(Context context) {
        Locale locale = getLocale(context);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Stores the language code, applies it and restarts the app at the given activity in a fresh
     * task, so every screen is rebuilt in the new language.
     */
    public static void setLanguage(Context context, String code, Class<?> restartActivity) {
        PrefUtil.putString(KEY_LANGUAGE, code);
        applyLocale(context);
        Intent intent = new Intent(context, restartActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private static Locale getSystemLocale() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }
}
