/*
 * Public entry point of the analytics library. It passes setup to AnalyticsCore, reads the user id
 * and derived device values from the "analytics" preferences, and routes each tracked event by
 * connectivity. Connected, registered users get an immediate send. Connected but unregistered
 * users get one send delayed by a minute. Offline events are written to the local database for a
 * later flush. It also passes events with string parameters to Firebase Analytics, which requires
 * init to have run first.
 */
package com.fast.analytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import be.cr.adloader.DeviceIds;
import be.cr.adloader.HashUtils;
import com.fast.clean.util.NetworkUtil;

import com.fast.analytics.db.AppDatabase;
import com.fast.analytics.db.Event;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsFacade {

    public static final String ANALYTICS_PREFS = "analytics";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void init(Application application, int iAppId, String url) {
        AnalyticsCore.init(application, iAppId, url);
    }

    public static void setDebugEnabled(boolean b) {
        AnalyticsCore.setDebugEnabled(b);
    }

    /**
     * Returns 0 until a register response has stored an id; callers treat any value above 0 as
     * registered.
     */
    public static long getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ANALYTICS_PREFS, Context.MODE_PRIVATE);
        return prefs.getLong("user_id", 0);
    }

    public static void trackLabeledEvent(Context context, String action, String label) {
        AnalyticsFacade.trackEventWithParams(context, action, label, null);
    }

    public static void trackEvent(Context context, String action) {
        AnalyticsFacade.trackEventWithParams(context, action, "", null);
    }

    /**
     * Connectivity is checked first: offline events are only stored, never attempted.
     */
    public static void trackEventWithParams(Context context, String action, String label, Map map) {
        if (NetworkUtil.isConnected(context)) {
            if (getUserId(context) != 0) {
                AnalyticsCore.recordEvent(AnalyticsFacade.getUserId(context), action, label, map);
            } else {
                // 延迟发送
                Handler handler = new Handler(Looper.getMainLooper());
                // Uses the main looper so callers on any thread can schedule it. After 60 s the
                // event is sent with whatever id is stored then, which is still 0 if registration
                // has not finished.
                handler.postDelayed(() ->
                        AnalyticsFacade.sendDelayedEvent(context, action, label, map), 60 * 1000);
            }
        } else {
            // The insert runs on the database executor, keeping database work off the calling
            // thread.
            AppDatabase.databaseWriteExecutor.execute(() -> saveOfflineEvent(action, label, map, context));
        }
    }

    private static void sendDelayedEvent(Context context, String action, String label, Map map) {
        AnalyticsCore.recordEvent(AnalyticsFacade.getUserId(context), action, label, map);
    }

    private static void saveOfflineEvent(String action, String label, Map map, Context context) {
        Event eventBean = new Event();
        eventBean.action = action;
        // A null or empty label is stored as "", so queued rows never carry a null label.
        eventBean.label = TextUtils.isEmpty(label) ? "" : label;

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        String value = format.format(cal.getTime());

        eventBean.eventTime = value;
        eventBean.param = (map == null) ? "{}" : new JSONObject(map).toString();

        AppDatabase db = AppDatabase.getDatabase(context);
        db.eventDao().insert(eventBean);
    }


    /**
     * Joins the shortened digests of the Android id and the MAC address with "-", giving a key of
     * the form "<androidHash>-<macHash>".
     */
    public static String getDeviceKey(Context context) {
        String androidId = DeviceIds.getAndroidId(context);
        String mac = DeviceIds.getMacAddress(context);
        return DeviceIds.md5Short(androidId) + "-" + DeviceIds.md5Short(mac);
    }

    public static boolean isOrganicUser(Context context) {
        // Defaults to true, so a device counts as organic until "organic_user" is stored as false.
        return context.getSharedPreferences(AnalyticsFacade.ANALYTICS_PREFS, Context.MODE_PRIVATE)
                .getBoolean("organic_user", true);
    }

    /**
     * Organic installs get the longer wait before in-app ads; campaign installs do not.
     */
    public static boolean isAdDelayRequired(Context context) {
        return isOrganicUser(context);
    }

    /**
     * Computed once and cached under "bid". The stored advertising id is hashed, falling back to
     * the Android id, and the remainder by 100 is kept; for example, a hash of 12345 gives bucket
     * 45.
     */
    public static int getBucketId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(AnalyticsFacade.ANALYTICS_PREFS, Context.MODE_PRIVATE);
        int bucketId = prefs.getInt("bid", -1);
        if (bucketId == -1) {
            String gaid = prefs.getString("gaid", DeviceIds.getAndroidId(context));

            BigDecimal value = HashUtils.hashToBigDecimal(gaid);
            bucketId = value.remainder(new BigDecimal("100")).intValue();

            prefs.edit().putInt("bid", bucketId).apply();
        }
        return bucketId;
    }

    // 输出到GA
    public static void logEvent(String eventName, String value) {
        // Logs to Firebase with only the optional label.
        logEventWithParams(eventName, value, null);
    }

    /**
     * Each parameter key and value is converted with toString into a string Bundle entry. An empty
     * value adds no "label" entry.
     */
    public static void logEventWithParams(String eventName, String value, Map params) {
        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(value)) {
            bundle.putString("label", value);
        }
        if (params != null) {
            Iterator iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                Object field = iterator.next();
                bundle.putString(field.toString(), params.get(field).toString());
            }
        }
        AnalyticsCore.firebaseAnalytics.logEvent(eventName, bundle);
    }
}
