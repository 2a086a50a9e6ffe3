/*
 * Fetches the app and update configs from the API server and keeps them current. scheduleAlarm
 * sets a repeating wakeup alarm and starts a round at once through startPeriodicUpdate.
 * fetchConfig throttles each config by a timestamp in app_prefs and sends an asynchronous GET. The
 * body is handed to the handler's thread, where handleResponse stores the parsed config in
 * ConfigStore, writes it to a file named after the config and posts an UpdateEvent. Failed
 * requests are retried through the same handler, and every fetch shares retryCount.
 */
package com.fast.common.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import be.cr.adloader.DnsResolver;
import be.cr.adloader.Logger2;

import com.fast.analytics.AnalyticsFacade;
import com.fast.common.config.bean.BaseConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ConfigUpdater {
    /**
     * Counts consecutive network failures and goes back to 0 on any response or after the fifth
     * retry.
     */
    private int retryCount = 0;
    /**
     * Handler() binds to the looper of the thread that first creates this singleton, so retries
     * and response handling run on that thread.
     */
    private Handler handler = new Handler();

    private ConfigUpdater() {}

    public static ConfigUpdater getInstance() {
        return Holder.INSTANCE;
    }

    public int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    public void fetchConfig(final Context context, final int moduleId, final BaseConfig config) {
        SharedPreferences sp = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        long lastUpdateTs = sp.getLong("last_update_" + config.getConfigName(), 0);
        // The minimum wait is a quarter of update_interval. With the default of 7200 seconds, 7200
        // * 1000 / 4 = 1,800,000 ms, so a fetch within 30 minutes of the last success returns
        // early.
        if (System.currentTimeMillis() - lastUpdateTs < config.getUpdate_interval() * 1000 / 4) {
            Logger2.debug("ConfigLog", "update %s: interval too short(at least 30 minutes)", config.getConfigName());
            return;
        }
        // The host is put in front with no separator, so it has to end with a slash. app_id is
        // fixed at 8, and file_version tells the server which version is held.
        String url = String.format(Locale.US,
                "%suser/common/config?app_id=%d&module_id=%d&pkg_ver=%d&file_version=%d&bid=%d",
                ConfigStore.getInstance().getAppConfig().getConsts().getApiServerHost(),
                8,
                moduleId,
                getVersionCode(context),
                config.getFile_version(),
                AnalyticsFacade.getBucketId(context));

        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .dns(new DnsResolver())
                .writeTimeout(30, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().
                url(url).
                get().build();
        Logger2.debug("OkHttp", "-->GET:"+url);
        // The call runs asynchronously, and both callbacks run on an OkHttp thread rather than the
        // handler's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.error("ConfigLog", "update %s failed: %s", config.getConfigName(), e.getMessage());
                CrashReport.postCatchedException(new Throwable("update config failed:" + e.getLocalizedMessage()));
                if (retryCount < 5) { // 最多重试5次
                    // Each retry goes back through fetchConfig after 5 seconds, so the throttle
                    // check runs again, and failures never move the success timestamp.
                    retryCount++;
                    handler.postDelayed(() -> retryUpdate(config, context, moduleId), 5000);
                } else {
                    retryCount = 0;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response clears the retry count here, and the body's code field decides
                // whether the update worked.
                retryCount = 0;
                // The body is read on the network thread, and only the resulting string crosses to
                // the handler.
                String respStr = response.body().string();
                Logger2.debug("OkHttp", "Response:"+respStr);
                handler.post(() -> handleResponse(respStr, config, context, moduleId));
            }

            private void retryUpdate(BaseConfig config, Context context, int moduleId) {
                Logger2.error("ConfigLog", "retry update " + config.getConfigName());
                fetchConfig(context, moduleId, config);
            }

            private void handleResponse(String respStr, BaseConfig config, Context context, int moduleId) {
                boolean updateSuccess = true;
                try {
                    JSONObject obj = new JSONObject(respStr);
                    int code = obj.optInt("code");
                    String error = obj.optString("error");
                    if (code == 0) {
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        // The payload is always taken from data.app_config, whichever config is
                        // being fetched, and it is reserialized with a 4-space indent.
                        String jsonStr = obj.getJSONObject("data").getJSONObject("app_config").toString(4);
                        // Parsing into config.getClass() lets this one path serve both config
                        // types, and setConfig picks the field by config name.
                        ConfigStore.getInstance().setConfig(config.getConfigName(), gson.fromJson(jsonStr, config.getClass()));
                        FileOutputStream fos = null;
                        try {
                            // openFileOutput writes to the same files directory that loadConfigs
                            // reads. A failed write is only logged and still counts as success.
                            fos = context.openFileOutput(String.format(Locale.US,
                                    "%s.json", config.getConfigName()), Context.MODE_PRIVATE);
                            fos.write(jsonStr.getBytes("UTF-8"));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        Logger2.debug("ConfigLog", "update %s: success", config.getConfigName());
                        AnalyticsFacade.trackEvent(context, String.format(Locale.US, "update_%s_success", config.getConfigName()));
                        // Event type 2 follows an app config fetch (module 4), and type 1 follows
                        // any other module.
                        EventBus.getDefault().post(new ConfigFacade.UpdateEvent(moduleId == 4 ? 2 : 1));
                    } else if (code == 9029) {
                        // 9029: config unchanged on the server
                        Logger2.debug("ConfigLog", "update %s: not changed", config.getConfigName());
                    } else {
                        updateSuccess = false;
                        Logger2.error("ConfigLog", "update %s failed:%s", config.getConfigName(), error);
                        CrashReport.postCatchedException(new Throwable("update config failed:" + error));
                    }
                } catch (Exception e) {
                    updateSuccess = false;
                    Logger2.error("ConfigLog", "update %s failed:%s", config.getConfigName(), e.getLocalizedMessage());
                    CrashReport.postCatchedException(new Throwable("update config failed:" + e.getLocalizedMessage()));
                }
                // Only code 0 and 9029 arrive here with true. Recording the time arms the throttle
                // in fetchConfig, while failures leave it unarmed so the next call fetches again.
                if (updateSuccess) {
                    context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                            .edit()
                            .putLong("last_update_" + config.getConfigName(), System.currentTimeMillis())
                            .apply();
                }
            }
        });
    }

    public void startPeriodicUpdate(Context context) {
        // The app config (module 4) is fetched at once and the update config (module 3) 15 seconds
        // later, so the two requests are staggered.
        fetchConfig(context, 4, ConfigStore.getInstance().getAppConfig());
        handler.postDelayed(() -> fetchUpdateConfig(context), 15000);
    }

    private void fetchUpdateConfig(Context context) {
        fetchConfig(context, 3, ConfigStore.getInstance().getUpdateConfig());
    }

    public void scheduleAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("ACTION_UPDATE_CONFIG");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces
        // the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // update_interval is in seconds. The default of 7200 gives 7,200,000 ms, and the first
        // alarm comes one interval from now.
        long interval = ConfigStore.getInstance().getAppConfig().getUpdate_interval() * 1000;
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + interval,
                    interval, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The alarm only fires later, so a fetch round is also started now.
        startPeriodicUpdate(context);
    }

    private static class Holder {
        public static ConfigUpdater INSTANCE = new ConfigUpdater();
    }
}
