package be.cr.adloader;

import android.content.Context;

import com.fast.analytics.AnalyticsFacade;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Headers sent with the weather calls: the Authorization value from CipherUtil, the package it was
 * signed for, the app version, the analytics user id and the device language.
 */
public class RequestHeadersBuilder {

    public static Map<String, String> buildHeaders(Context context, String authorization) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", authorization);
        headers.put("X-Package", context.getPackageName());
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        headers.put("X-Version-Code", String.valueOf(versionCode));
        headers.put("X-User-Id", String.valueOf(AnalyticsFacade.getUserId(context)));
        headers.put("Accept-Language", Locale.getDefault().toLanguageTag());
        return headers;
    }
}
