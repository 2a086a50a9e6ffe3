/*
 * Runs the client side of an analytics backend. init sets up a shared HTTP client, a lifecycle
 * listener, a connectivity listener and a periodic timer, then registers the device once to get a
 * user id kept in the "analytics" preferences. Events are posted to user/event. A failed post is
 * queued in the local database, and later flushes resend the queued rows and delete each one the
 * server accepts. A login post to user/login is skipped while the stored login state matches
 * today's day of year, the app version and the foreground rule. Register and login share
 * requestInFlight, so while one is pending the other returns early.
 */
package com.fast.analytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import be.cr.adloader.ActivityTracker;
import be.cr.adloader.ConnectivityReceiver;
import be.cr.adloader.DeviceIds;
import be.cr.adloader.DnsResolver;
import be.cr.adloader.ReferrerTracker;

import com.fast.analytics.bean.EventBean;
import com.fast.analytics.bean.RegisterBean;
import com.fast.analytics.bean.RegisterResponse;
import com.fast.analytics.db.AppDatabase;
import com.fast.analytics.db.Event;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

class AnalyticsCore {
    /**
     * Default app id; init always overwrites it, and it is sent with every register, login and
     * event request.
     */
    public static int appId = 7;

    /**
     * Every endpoint is built by appending a relative path such as "user/event" to this value, so
     * it must end with "/".
     */
    public static String baseUrl = "https://api.analytics.example/";
    /**
     * Set by init; insertEvent needs it, so failed events are queued only after init has run.
     */
    private static Context appContext;

    /**
     * Created in init on the calling thread's looper and used only to schedule delayed register
     * retries.
     */
    private static Handler mainHandler;
    private static boolean debugEnabled;
    /**
     * Read directly by AnalyticsFacade.logEventWithParams, so Firebase logging requires init to
     * have run first.
     */
    protected  static FirebaseAnalytics firebaseAnalytics;
    private static OkHttpClient httpClient;

    public static void init(Application application, int iAppId, String url) {
        appId = iAppId;
        appContext = application.getApplicationContext();

        // new Handler() binds to the current thread's Looper and throws on a thread without one,
        // so init must be called from a looper thread such as the main thread.
        mainHandler = new Handler();

        if (url.startsWith("http") && url.endsWith("/")) {
            baseUrl = url;
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);

        // Built only on the first init, so repeated init calls reuse the same client and its
        // custom DNS resolver.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .dns(new DnsResolver())
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }

        registerLifecycleCallbacks(application);
        // Registration is attempted at startup with no callback; if a user id is already stored it
        // returns at once.
        registerIfNeeded(application, null);

        //timer
        Timer timer = new Timer(true);
        // Daemon timer: the first run is after 120000 ms (2 minutes), then it runs every 600000 ms
        // (10 minutes). Each tick re-sends login if the stored state is stale and flushes the
        // event queue.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("AnalyticsSdk", "check login");
                long userId = application.getSharedPreferences(AnalyticsFacade.ANALYTICS_PREFS, Context.MODE_PRIVATE).getLong("user_id", 0);
                if (userId > 0) {
                    sendLogin(application, userId);
                }
                flushEvents(application);
            }
        }, 2 * 60 * 1000, 10 * 60 * 1000);

        ReferrerTracker.getInstance().start(application);
        runConsentCheck(application);
    }

    /**
     * With a user id, queued rows are uploaded on the database executor. Without one, a register
     * is started first. Its callback fires only if a request was actually sent, because
     * registerIfNeeded returns silently when one is already in flight.
     */
    private static void flushEvents(Context context) {
        if (AnalyticsFacade.getUserId(context) > 0) {
            AppDatabase.databaseWriteExecutor.execute(() -> uploadStoredEvents(context));
        } else {
            registerIfNeeded(context, success -> uploadOrRegister(context, success));
        }
    }

    /**
     * Each stored row is posted on its own. Deletion happens later in that row's network callback
     * and only on success, so rejected rows stay queued for the next flush.
     */
    private static void uploadStoredEvents(Context context) {
        AppDatabase db = AppDatabase.getDatabase(context);
        List<Event> eventBeans = db.eventDao().getAll();
        for (Event e : eventBeans) {
            postEvent(AnalyticsFacade.getUserId(context), e, success -> deleteEventIfSent(context, e, success));
        }
    }

    private static void deleteEventIfSent(Context context, Event e, boolean isSuccess) {
        if (isSuccess) {
            AppDatabase db = AppDatabase.getDatabase(context);
            db.eventDao().delete(e);
        }
    }

    /**
     * The flag is not consulted. Whether to upload is decided by re-reading the stored user id,
     * which a successful register has just written.
     */
    private static void uploadOrRegister(Context context, boolean b) {
        if (AnalyticsFacade.getUserId(context) > 0) {
            AppDatabase.databaseWriteExecutor.execute(() -> uploadAndDeleteEvents(context));
        } else {
            logDebug("AnalyticsSdk", "user id is empty after register");
        }
    }

    /**
     * Same steps as uploadStoredEvents: read all rows, post each, and delete a row only after its
     * post succeeds.
     */
    private static void uploadAndDeleteEvents(Context context) {
        AppDatabase db = AppDatabase.getDatabase(context);
        List<Event> eventBeans = db.eventDao().getAll();
        for (Event e : eventBeans) {
            postEvent(AnalyticsFacade.getUserId(context), e, success -> removeEventIfSent(context, e, success));
        }
    }

    private static void removeEventIfSent(Context context, Event e, boolean isSuccess) {
        if (isSuccess) {
            AppDatabase db = AppDatabase.getDatabase(context);
            db.eventDao().delete(e);
        }
    }

    /**
     * Set to true only inside the synchronized check-and-set blocks of registerIfNeeded and
     * sendLogin. It is cleared in their network callbacks, so a register and a login never run at
     * the same time.
     */
    private static volatile boolean requestInFlight = false;
    /**
     * Counts register retries after network failures and runs from 0 to 2; a response of any kind
     * resets it.
     */
    private static int registerRetryCount = 0;

    public static void setDebugEnabled(boolean b) {
        debugEnabled = b;
    }

    /**
     * Sends the event right away, stamped with the current local time in DATE_FORMAT; Locale.US
     * keeps the digits ASCII. A null params map becomes "{}". If the post fails, the event is
     * handed to the database for a later flush.
     */
    protected static void recordEvent(long userId, String action, String label, Map params) {
        Event event = new Event();
        event.action = action;
        event.label = label;
        event.param = (params == null) ? "{}" : new JSONObject(params).toString();

        final Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat(AnalyticsFacade.DATE_FORMAT, Locale.US);
        String value = format.format(cal.getTime());

        event.eventTime = value;

        postEvent(userId, event, success -> saveEventIfNeeded(event, success));
    }

    private static void saveEventIfNeeded(Event event, boolean success) {
        // Only failed posts are stored, and only once init has set appContext.
        if (!success && appContext != null) {
            AppDatabase.databaseWriteExecutor.execute(() -> insertEvent(event));
        }
    }

    private static void insertEvent(Event event) {
        AppDatabase db = AppDatabase.getDatabase(appContext);
        db.eventDao().insert(event);
    }

    /**
     * The JSON body is built from the event. The callback gets true only when the response body
     * parses with code 0; the HTTP status itself is not checked. The callback runs on OkHttp's
     * callback thread, not the caller's.
     */
    private static void postEvent(long userId, Event event, CompleteCallback callback) {
        String url = String.format(Locale.US, "%suser/event", baseUrl);

        EventBean bean = new EventBean();
        bean.app_id = appId;
        bean.user_id = userId;
        bean.action = event.action;
        bean.label = event.label;
        bean.time = event.eventTime;
        bean.param = event.param;

        String params = new GsonBuilder().setPrettyPrinting().create().toJson(bean);

        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        logDebug("OkHttp", "-->POST:" + url);
        logDebug("OkHttp", "params:" + params);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("AnalyticsSdk", "event failed:" + e.getLocalizedMessage());
                CrashReport.postCatchedException(new Throwable("event failed: " + e.getLocalizedMessage()));
                if (callback != null) {
                    callback.onComplete(false);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The response body can be read only once, so it is captured as a string for both
                // logging and parsing.
                String responseString = response.body().string();
                logDebug("OkHttp", "Response:" + responseString);
                try {
                    RegisterResponse rsp = new GsonBuilder().setPrettyPrinting().create().fromJson(responseString, RegisterResponse.class);
                    // An empty body makes Gson return null, which is reported as failure so the
                    // event stays queued.
                    if (rsp != null && rsp.code == 0) {
                        Log.i("AnalyticsSdk", "event: success");
                        if (callback != null) {
                            callback.onComplete(true);
                        }
                    } else {
                        if (rsp != null) {
                            Log.e("AnalyticsSdk", "event failed:" + rsp.error);
                        } else {
                            Log.e("AnalyticsSdk", "event failed: empty response");
                        }
                        if (callback != null) {
                            callback.onComplete(false);
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    Log.e("AnalyticsSdk", "event failed:" + ex.getLocalizedMessage());
                    if (callback != null) {
                        callback.onComplete(false);
                    }
                }
            }
        });

    }

    /**
     * Returns 1 to 366 with no year, so login state compares only the day number within the year.
     */
    private static int getDayOfYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The day, ui flag and version code stored here are exactly the three values
     * isLoginStateCurrent compares.
     */
    private static void saveLoginState(Context context, int ui) {
        SharedPreferences prefs = context.getSharedPreferences(AnalyticsFacade.ANALYTICS_PREFS, Context.MODE_PRIVATE);

        int day = getDayOfYear();
        prefs.edit().putInt("login_day", day)
                .putInt("ui_login", ui)
                .putInt("login_version", getVersionCode(context))
                .apply();
    }

    /**
     * The state is current only when the version and day match and the stored ui flag is at least
     * 1 while in the foreground. Example: a login saved in the background with ui 0 is current
     * until the app comes to the foreground, where 0 < 1 forces a new login.
     */
    private static boolean isLoginStateCurrent(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(AnalyticsFacade.ANALYTICS_PREFS, Context.MODE_PRIVATE);
        int loginDay = prefs.getInt("login_day", -1);

        int loginVersion = prefs.getInt("login_version", 0);
        int currentVersion = getVersionCode(context);

        int day = getDayOfYear();
        return currentVersion == loginVersion && day == loginDay && prefs.getInt("ui_login", 0) >= (ActivityTracker.getInstance().isAppInForeground() ? 1 : 0);
    }

    /**
     * Any failure to read package info gives 10, so a missing package still yields a stable
     * version for the login comparison.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable ignored) {
        }

        return 10;
    }

    private static void runConsentCheck(Context context) {
        // The receiver calls back with a boolean; every true result triggers a queue flush.
        new ConnectivityReceiver().register(context, connected -> onConsentResult(context, connected));
    }

    private static void onConsentResult(Context context, boolean b) {
        if (b) {
            flushEvents(context);
        }
    }

    /**
     * Reports true only when the server accepted the request with code 0.
     */
    private interface CompleteCallback {
        void onComplete(boolean success);
    }

    private static void registerLifecycleCallbacks(Application application) {
        // On each return to the foreground a registered user triggers sendLogin, which itself
        // decides whether the saved state already covers this day and mode.
        ActivityTracker.init(application).setListener(new ActivityTracker.Listener() {
            @Override
            public void onForeground() {
                long userId = application.getSharedPreferences(AnalyticsFacade.ANALYTICS_PREFS, Context.MODE_PRIVATE).getLong("user_id", 0);
                if (userId > 0) {
                    sendLogin(application, userId);
                } else {
                    logDebug("AnalyticsSdk", "user id not retrieved yet");
                }
            }

            @Override
            public void onBackground() {
            }
        });
    }

    /**
     * Request and response dumps go through here, so bodies are logged only after
     * setDebugEnabled(true).
     */
    private static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }


    /**
     * The check-and-set runs under the class lock so concurrent callers start at most one register
     * thread. It returns without calling the callback when a request is pending or a user id
     * already exists.
     */
    private static void registerIfNeeded(Context context, CompleteCallback callback) {
        synchronized (AnalyticsCore.class) {
            if (requestInFlight) {
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences(AnalyticsFacade.ANALYTICS_PREFS, Context.MODE_PRIVATE);

            long userId = prefs.getLong("user_id", 0);

            if (userId > 0) {
                logDebug("AnalyticsSdk", "has registered");
                return;
            }
            requestInFlight = true;
        }
        new Thread(() -> sendRegister(context, callback)).start();
    }

    private static void sendRegister(Context context, CompleteCallback callback) {
        String gaid = DeviceIds.getAdvertisingId(context);
        Log.i("AnalyticsSdk", "gaid:" + gaid);
        // commit writes synchronously, so getBucketId a few lines below can read this gaid when it
        // computes the bucket for the first time.
        context.getSharedPreferences(AnalyticsFacade.ANALYTICS_PREFS, Context.MODE_PRIVATE).edit().putString("gaid", gaid).commit();

        String url = String.format(Locale.US, "%suser/register", baseUrl);

        RegisterBean bean = new RegisterBean();
        bean.app_id = appId;
        bean.advertising_id = gaid;
        bean.brand = Build.BRAND;
        bean.model = Build.MODEL;
        bean.bid = AnalyticsFacade.getBucketId(context);
        bean.device_id = AnalyticsFacade.getDeviceKey(context);
        bean.os_version = Build.VERSION.SDK_INT;
        bean.version_code = getVersionCode(context);

        String params = new GsonBuilder().setPrettyPrinting().create().toJson(bean);

        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        logDebug("OkHttp", "-->POST:" + url);
        logDebug("OkHttp", "params:" + params);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = httpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                requestInFlight = false;
                Log.e("AnalyticsSdk", "register failed:" + e.getLocalizedMessage());
                CrashReport.postCatchedException(new Throwable("register failed: " + e.getLocalizedMessage()));

                // Retries are delayed by the count times 10 s: the first failure waits 10 s and
                // the second 20 s. A third failure resets the count and reports false, so at most
                // three attempts are made.
                if (registerRetryCount < 2) {
                    registerRetryCount++;
                    mainHandler.postDelayed(() -> registerIfNeeded(context, callback), registerRetryCount * 10 * 1000);
                } else {
                    registerRetryCount = 0;
                    if (callback != null) {
                        callback.onComplete(false);
                    }
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Both flags are reset before parsing, so a malformed body still lets the next
                // register or login run.
                requestInFlight = false;
                registerRetryCount = 0;
                String responseString = response.body().string();
                logDebug("OkHttp", "Response:" + responseString);
                try {
                    RegisterResponse rsp = new GsonBuilder().setPrettyPrinting().create().fromJson(responseString, RegisterResponse.class);
                    if (rsp != null && rsp.code == 0) {
                        SharedPreferences prefs = context.getSharedPreferences(AnalyticsFacade.ANALYTICS_PREFS, Context.MODE_PRIVATE);
                        // apply updates the in-memory preferences at once, so getUserId sees the
                        // new id right away even though the disk write is async.
                        prefs.edit().putLong("user_id", rsp.data.user_id).apply();

                        // Saving ui 1 marks today's login as done in both modes, so the next
                        // foreground or timer check skips a separate login.
                        saveLoginState(context, 1);
                        CrashReport.setUserId(String.valueOf(rsp.data.user_id));
                        Log.i("AnalyticsSdk", "register success:" + rsp.data.user_id);

                        PackageManager packageManager = context.getPackageManager();
                        String sourcePackage = packageManager.getInstallerPackageName(context.getPackageName());

                        // When no installer is reported, the "installer_pkg" event is sent with
                        // the label "local".
                        if (TextUtils.isEmpty(sourcePackage)) {
                            sourcePackage = "local";
                        }
                        AnalyticsFacade.trackLabeledEvent(context, "installer_pkg", sourcePackage);
                        if (callback != null) {
                            callback.onComplete(true);
                        }
                    } else {
                        Log.e("AnalyticsSdk", "register failed:" + (rsp != null ? rsp.error : "empty response"));
                        CrashReport.postCatchedException(new Throwable("register failed: " + (rsp != null ? rsp.error : "empty response")));
                        if (callback != null) {
                            callback.onComplete(false);
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    Log.e("AnalyticsSdk", "register failed:" + ex.getLocalizedMessage());
                    CrashReport.postCatchedException(new Throwable("register failed: " + ex.getLocalizedMessage()));
                    if (callback != null) {
                        callback.onComplete(false);
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the app is in the foreground and the top activity's name contains
     * none of the listed substrings; in the background it is always false.
     */
    private static boolean isInAppScreen() {
        boolean ui = false;
        if (ActivityTracker.getInstance().isAppInForeground()) {
            String name = ActivityTracker.getInstance().getTopActivityName();

            if (name.contains("AudienceNetworkActivity")
                    || name.contains("AdActivity")
                    || name.contains("AdUnit")
                    || name.contains("ControllerActivity")
                    || name.contains("InterstitialActivity")
                    || name.contains("MoPubFullscreenActivity")
                    || name.contains("AdColonyAdViewActivity")) {
                ui = false;
            } else {
                ui = true;
            }
        }
        return ui;
    }

    /**
     * Returns early when a register or login is pending or the saved state is current; otherwise
     * it claims requestInFlight before posting.
     */
    private static void sendLogin(Context context, long userId) {
        synchronized (AnalyticsCore.class) {
            if (requestInFlight) {
                return;
            }
            if (isLoginStateCurrent(context)) {
                return;
            }
            requestInFlight = true;
        }
        String url = String.format(Locale.US, "%suser/login", baseUrl);

        boolean isUI = isInAppScreen();

        // Every field is numeric and formatted with %d, so no escaping is needed. Example: user
        // 42, ui 1, bid 17, app 7 and version 10 give { "user_id":42, "ui":1, "bid":17,
        // "app_id":7, "version_code":10 }.
        String params = String.format(Locale.US, "{ \"user_id\":%d, \"ui\":%d, \"bid\":%d, \"app_id\":%d, \"version_code\":%d }",
                userId, (isUI ? 1 : 0), AnalyticsFacade.getBucketId(context), appId, getVersionCode(context));

        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        logDebug("OkHttp", "-->POST:" + url);
        logDebug("OkHttp", "params:" + params);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("AnalyticsSdk", "login failed:" + e.getLocalizedMessage());

                // There is no retry here. The login state is not saved, so the next timer tick or
                // foreground event sends it again.
                requestInFlight = false;
                CrashReport.postCatchedException(new Throwable("login failed: " + e.getLocalizedMessage()));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                requestInFlight = false;
                String responseString = response.body().string();
                logDebug("OkHttp", "Response:" + responseString);
                try {
                    RegisterResponse rsp = new GsonBuilder().setPrettyPrinting().create().fromJson(responseString, RegisterResponse.class);
                    if (rsp != null && rsp.code == 0) {
                        Log.i("AnalyticsSdk", "login: success");
                        // The ui value computed before the request is saved, so a background login
                        // (0) is upgraded the next time the app is in the foreground.
                        saveLoginState(context, isUI ? 1 : 0);
                    } else {
                        Log.e("AnalyticsSdk", "login failed:" + (rsp != null ? rsp.error : "empty response"));
                        CrashReport.postCatchedException(new Throwable("login failed: " + (rsp != null ? rsp.error : "empty response")));
                    }
                } catch (JsonSyntaxException ex) {
                    Log.e("AnalyticsSdk", "login failed:" + ex.getLocalizedMessage());
                    CrashReport.postCatchedException(new Throwable("login failed: " + ex.getLocalizedMessage()));
                }
            }
        });
    }
}
