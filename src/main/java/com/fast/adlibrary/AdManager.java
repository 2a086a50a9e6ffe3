package com.fast.adlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import be.cr.adloader.ActivityTracker;
import be.cr.adloader.AdLoader2;
import be.cr.adloader.AdLog;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.fast.adlibrary.internal.bean.AdConfig;
import com.fast.adlibrary.internal.bean.AdConfigBean;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.inmobi.sdk.InMobiSdk;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Entry point of the ad library. init() reads the ad config (placements, each a waterfall of ad
 * units) from the api server, keeps the last one in files/ad_config.json and falls back to it,
 * and hands the placements to an AdLoader2. Ads are then loaded, preloaded and handed out by
 * placement name. Loads asked for before any config is known wait for it.
 */
public class AdManager {

    /**
     * Receives the library's analytics events, e.g. "ad_show", "ad_show5".
     */
    public interface InitListener {
        void onEvent(String eventId);
    }

    private static final String CONFIG_FILE = "ad_config.json";
    private static final String PREFS = "adsdk";
    private static final String KEY_CONSENT = "user_consent";
    private static final int CONSENT_UNKNOWN = -1;
    private static final int CONSENT_DENIED = 0;
    private static final int CONSENT_GRANTED = 1;
    private static final int CODE_NEW_CONFIG = 0;
    private static final int CODE_UNCHANGED = 9029;
    private static final int MAX_RETRY = 5;
    private static final long RETRY_DELAY = 5 * 1000;
    /**
     * The app's id on the api server, as in the analytics and config requests (MainApp, ConfigUpdater).
     */
    private static final int APP_ID = 8;

    /**
     * GDPR region: EU/EEA countries, the UK and Switzerland, as ISO 3166 codes.
     */
    private static final Set<String> CONSENT_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS",
            "LI", "NO", "GB", "UK", "CH"));

    private static final InitListener NO_LISTENER = new InitListener() {
        @Override
        public void onEvent(String eventId) {
        }
    };

    private Context appContext;
    private String userId;
    private String apiHost;
    private AdConfig config;
    private AdLoader2 adLoader;
    private Handler mainHandler;
    private InitListener listener = NO_LISTENER;
    private final List<PendingLoad> pendingLoads = new ArrayList<>();
    private final Set<String> initializedNetworks = new HashSet<>();
    private int retryCount = 0;
    private boolean fetching = false;

    private AdManager() {
    }

    private static class Holder {
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Call once from Application.onCreate, on the main thread. Later calls with the same
     * application are ignored; another Application (each test creates one) starts over.
     *
     * @param userId  the analytics user id, sent with the config request
     * @param apiHost the api server, e.g. "https://api.app.example/"
     */
    public void init(Context context, String userId, String apiHost) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext == app) {
            return;
        }
        appContext = app;
        config = null;
        pendingLoads.clear();
        fetching = false;
        retryCount = 0;
        this.userId = userId;
        this.apiHost = apiHost == null || apiHost.endsWith("/") ? apiHost : apiHost + "/";
        mainHandler = new Handler(Looper.getMainLooper());
        if (appContext instanceof Application) {
            // Tracks the activity in front; it also starts ForegroundTracker, which AdLoader2 asks
            // whether the app is in front before each refresh.
            ActivityTracker.init((Application) appContext);
        }

        AdConfig saved = readSavedConfig();
        AdConfig start = saved != null ? saved : new AdConfig();
        adLoader = new AdLoader2(appContext, start.getAd_refresh_interval(), start.getAd_load_timeout(), start.getReport_percent());
        if (saved != null) {
            AdLog.logInfo("AdManager: using saved ad config %d", saved.file_version);
            applyConfig(saved);
        }
        fetchConfig();
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * The most recently resumed activity that is still open, or null.
     */
    public Activity getCurrentActivity() {
        if (!(appContext instanceof Application)) {
            return null;
        }
        return ActivityTracker.from(appContext).getTopActivity();
    }

    public InitListener getListener() {
        return listener;
    }

    public void setListener(InitListener listener) {
        this.listener = listener == null ? NO_LISTENER : listener;
    }

    public void setLogEnabled(boolean enabled) {
        AdLog.setDebugEnabled(enabled);
    }

    /**
     * Loads the placement; a still valid cached ad is handed to onAdShown(ad, true) at once.
     */
    public void loadAd(String placement, AdListener2 listener) {
        load(placement, null, listener, true);
    }

    /**
     * Loads a banner or native placement in the given size.
     */
    public void loadAd(String placement, AdSize2 size, AdListener2 listener) {
        load(placement, size, listener, true);
    }

    /**
     * Loads the placement into the cache unless a valid ad is already cached.
     */
    public void preloadAd(String placement, AdSize2 size, AdListener2 listener) {
        Ad2 cached = getAd(placement);
        if (cached != null && !cached.isInvalidated()) {
            return;
        }
        load(placement, size, listener, false);
    }

    /**
     * The cached ad of the placement, or null; the ad may have been invalidated already.
     */
    public Ad2 getAd(String placement) {
        if (adLoader == null || config == null) {
            return null;
        }
        AdConfig.Placement p = findPlacement(placement);
        return p == null ? null : adLoader.getCachedAd(p);
    }

    private void load(final String placement, final AdSize2 size, final AdListener2 listener, final boolean preferCache) {
        if (adLoader == null) {
            AdLog.logError("AdManager not initialized, load %s", placement);
            if (listener != null) {
                listener.onAdFailed(AdError2.notInitialized, null);
            }
            return;
        }
        // AdLoader2 keeps its state in plain maps bound to the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    load(placement, size, listener, preferCache);
                }
            });
            return;
        }
        if (config == null) {
            AdLog.logInfo("ad config not ready, %s waits", placement);
            pendingLoads.add(new PendingLoad(placement, size, listener, preferCache));
            return;
        }
        AdConfig.Placement p = findPlacement(placement);
        if (p == null) {
            AdLog.logError("unknown ad placement:%s", placement);
            if (listener != null) {
                listener.onAdFailed(AdError2.adIdError, null);
            }
            return;
        }
        if (!p.enable || p.units == null || p.units.isEmpty()) {
            AdLog.logInfo("ad placement(%s) disabled", p.name);
            if (listener != null) {
                listener.onAdFailed(AdError2.unitDisabled, null);
            }
            return;
        }
        adLoader.loadPlacement(p, size, listener, preferCache);
    }

    /**
     * By placement name; callers that reload after a close pass the unit's ad_id, so a placement
     * holding a unit with that ad_id also matches.
     */
    private AdConfig.Placement findPlacement(String name) {
        if (TextUtils.isEmpty(name) || config == null || config.placements == null) {
            return null;
        }
        for (AdConfig.Placement p : config.placements) {
            if (name.equals(p.name)) {
                return p;
            }
        }
        for (AdConfig.Placement p : config.placements) {
            if (p.units == null) {
                continue;
            }
            for (AdConfig.AdUnit unit : p.units) {
                if (unit != null && name.equals(unit.ad_id)) {
                    return p;
                }
            }
        }
        return null;
    }

    private void applyConfig(AdConfig newConfig) {
        if (newConfig.placements == null) {
            newConfig.placements = new ArrayList<>();
        }
        config = newConfig;
        adLoader.applyConfig(newConfig);
        initNetworks(newConfig);
        List<PendingLoad> waiting = new ArrayList<>(pendingLoads);
        pendingLoads.clear();
        for (PendingLoad pending : waiting) {
            load(pending.placement, pending.size, pending.listener, pending.preferCache);
        }
    }

    /**
     * Ad config request (the api server stand-in serves the same):
     * GET {apiHost}ad/config?app_id=8&user_id={userId}&file_version={file_version of the config in use, 0 if none}
     * Response, JSON: {"code": 0 (new config) | 9029 (unchanged) | other (error), "error": "...",
     *  "data": {"advertising_config": {"file_version", "config_version", "update_interval",
     *  "ad_refresh_interval", "ad_load_timeout", "unity_autoload", "report_percent",
     *  "mediated_networks", "placements": [{"name", "enable", "refresh_interval", "units": [{"network",
     *  "ad_id", "type", "enable", "clickable_area", "load_timeout", "closebutton_size", "min_showtime",
     *  "action_color", "top_margin"}]}]}}}
     * A new config is saved to files/ad_config.json; failures retry 5 times, 5 s apart; the next
     * request follows update_interval seconds later.
     */
    private void fetchConfig() {
        if (TextUtils.isEmpty(apiHost) || fetching) {
            return;
        }
        fetching = true;
        String uid = userId == null ? "" : userId;
        try {
            uid = URLEncoder.encode(uid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
        String url = String.format(Locale.US, "%sad/config?app_id=%d&user_id=%s&file_version=%d",
                apiHost, APP_ID, uid, config == null ? 0L : config.file_version);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            fetching = false;
            AdLog.logError("bad ad config url:%s", url);
            return;
        }
        AdLog.logDebug("-->GET:%s", url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFetchFailed(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } finally {
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleResponse(body);
                    }
                });
            }
        });
    }

    private void handleResponse(String body) {
        int code;
        String error;
        AdConfig fetched = null;
        try {
            JSONObject obj = new JSONObject(body);
            code = obj.optInt("code", -1);
            error = obj.optString("error");
            if (code == CODE_NEW_CONFIG) {
                AdConfigBean bean = new Gson().fromJson(body, AdConfigBean.class);
                if (bean == null || bean.data == null || bean.data.advertising_config == null) {
                    onFetchFailed("no advertising_config");
                    return;
                }
                fetched = bean.data.advertising_config;
            }
        } catch (Exception e) {
            onFetchFailed(e.getMessage());
            return;
        }

        if (code == CODE_NEW_CONFIG) {
            fetching = false;
            retryCount = 0;
            saveConfig(fetched);
            // The same version again changes nothing and would only empty the ad cache.
            if (config == null || config.file_version != fetched.file_version
                    || config.config_version != fetched.config_version) {
                AdLog.logInfo("AdManager: new ad config %d", fetched.file_version);
                applyConfig(fetched);
            }
            scheduleNextFetch();
        } else if (code == CODE_UNCHANGED) {
            fetching = false;
            retryCount = 0;
            AdLog.logInfo("AdManager: ad config unchanged");
            scheduleNextFetch();
        } else {
            onFetchFailed("code " + code + ": " + error);
        }
    }

    private void onFetchFailed(String reason) {
        fetching = false;
        AdLog.logError("AdManager: ad config request failed:%s", reason);
        if (retryCount < MAX_RETRY) {
            retryCount++;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchConfig();
                }
            }, RETRY_DELAY);
            return;
        }
        retryCount = 0;
        // Without any config the waiting loads can never run.
        if (config == null) {
            List<PendingLoad> waiting = new ArrayList<>(pendingLoads);
            pendingLoads.clear();
            for (PendingLoad pending : waiting) {
                if (pending.listener != null) {
                    pending.listener.onAdFailed(AdError2.notInitialized, null);
                }
            }
        }
        scheduleNextFetch();
    }

    private void scheduleNextFetch() {
        long interval = (config != null ? config : new AdConfig()).getUpdate_interval();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchConfig();
            }
        }, interval * 1000);
    }

    private AdConfig readSavedConfig() {
        File file = new File(appContext.getFilesDir(), CONFIG_FILE);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new Gson().fromJson(new String(data, 0, read, "UTF-8"), AdConfig.class);
        } catch (Exception e) {
            AdLog.logError("read saved ad config failed:%s", e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void saveConfig(AdConfig adConfig) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(appContext.getFilesDir(), CONFIG_FILE));
            out.write(new Gson().toJson(adConfig).getBytes("UTF-8"));
        } catch (IOException e) {
            AdLog.logError("save ad config failed:%s", e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the SDK of every network the config uses, once per process. Unity, InMobi and
     * AdColony need an id from the application's meta-data (com.fast.adlibrary.UNITY_GAME_ID,
     * INMOBI_ACCOUNT_ID, ADCOLONY_APP_ID); without it their units fail with notInitialized and the
     * waterfall moves on.
     */
    private void initNetworks(AdConfig adConfig) {
        Set<String> networks = new HashSet<>();
        for (AdConfig.Placement p : adConfig.placements) {
            if (p.units == null) {
                continue;
            }
            for (AdConfig.AdUnit unit : p.units) {
                if (unit != null && unit.enable && !TextUtils.isEmpty(unit.network)) {
                    networks.add(unit.network);
                }
            }
        }
        Bundle meta = readMetaData();
        for (String network : networks) {
            String key = network.equals("adx") ? "admob" : (network.equals("max") ? "applovin" : network);
            if (initializedNetworks.contains(key)) {
                continue;
            }
            try {
                if (key.equals("admob")) {
                    MobileAds.initialize(appContext);
                } else if (key.equals("facebook")) {
                    AudienceNetworkAds.initialize(appContext);
                } else if (key.equals("applovin")) {
                    AppLovinSdk.initializeSdk(appContext);
                } else if (key.equals("unity")) {
                    String gameId = metaString(meta, "com.fast.adlibrary.UNITY_GAME_ID");
                    if (gameId == null) {
                        continue;
                    }
                    UnityAds.initialize(appContext, gameId, false, null);
                } else if (key.equals("inmobi")) {
                    String accountId = metaString(meta, "com.fast.adlibrary.INMOBI_ACCOUNT_ID");
                    if (accountId == null) {
                        continue;
                    }
                    JSONObject consent = new JSONObject();
                    consent.put("gdpr_consent_available", hasUserConsent());
                    consent.put("gdpr", needsConsentRegion() ? "1" : "0");
                    InMobiSdk.init(appContext, accountId, consent, null);
                } else if (key.equals("adcolony")) {
                    String appId = metaString(meta, "com.fast.adlibrary.ADCOLONY_APP_ID");
                    if (appId == null || !(appContext instanceof Application)) {
                        continue;
                    }
                    AdColony.configure((Application) appContext, appId, AdConfig.obtainAdColonyZoneIds(adConfig.placements));
                } else {
                    continue;
                }
                initializedNetworks.add(key);
                AdLog.logInfo("AdManager: %s initialized", key);
            } catch (Throwable t) {
                AdLog.logError("AdManager: %s init failed:%s", key, t.getMessage());
            }
        }
    }

    private Bundle readMetaData() {
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    private static String metaString(Bundle meta, String key) {
        if (meta == null || meta.get(key) == null) {
            return null;
        }
        String value = String.valueOf(meta.get(key));
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * True while the user of a GDPR country has not answered the consent dialog.
     */
    public boolean needsConsent() {
        return appContext != null && getConsent() == CONSENT_UNKNOWN && needsConsentRegion();
    }

    public boolean hasUserConsent() {
        return appContext != null && getConsent() == CONSENT_GRANTED;
    }

    /**
     * Asks the user for consent to personalised ads and keeps the answer.
     */
    public void showConsentDialog2(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setConsent(CONSENT_GRANTED);
                    }
                })
                .setNegativeButton(R.string.consent_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setConsent(CONSENT_DENIED);
                    }
                })
                .show();
    }

    /**
     * Opens AppLovin's mediation debugger.
     */
    public void showMediationDebugger2() {
        if (appContext == null) {
            return;
        }
        AppLovinSdk.getInstance(appContext).showMediationDebugger();
    }

    private int getConsent() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_CONSENT, CONSENT_UNKNOWN);
    }

    private void setConsent(int consent) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_CONSENT, consent).apply();
    }

    /**
     * By the SIM country, else the network country, else the locale.
     */
    private boolean needsConsentRegion() {
        String country = null;
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country != null && CONSENT_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }

    private static class PendingLoad {
        final String placement;
        final AdSize2 size;
        final AdListener2 listener;
        final boolean preferCache;

        PendingLoad(String placement, AdSize2 size, AdListener2 listener, boolean preferCache) {
            this.placement = placement;
            this.size = size;
            this.listener = listener;
            this.preferCache = preferCache;
        }
    }
}
