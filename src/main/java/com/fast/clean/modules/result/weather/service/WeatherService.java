/*
 * Runs weather refreshes on IntentService's worker thread. The intent's action decides whether to
 * look up the device location. The automatic action is throttled by the last saved location time,
 * while the active action requests every time. A valid fix is saved to WeatherStorage with its
 * time and passed to WeatherLocationLoader as latitude and longitude strings. Any other outcome
 * reports failure to the loader.
 */
package com.fast.clean.modules.result.weather.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import be.cr.adloader.Coordinate;
import be.cr.adloader.FallbackLocationProvider;
import be.cr.adloader.Logger2;
import be.cr.adloader.LocationProvider;
import be.cr.adloader.WeatherLocationLoader;
import be.cr.adloader.WeatherStorage;

public class WeatherService extends IntentService {

    public WeatherService() {
        super("WeatherService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logMessage("onCreate");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent has no action to act on, so it is dropped.
        if (intent == null) {
            return;
        }
        // Exceptions from a request are printed here, so they never propagate out of
        // onHandleIntent.
        try {
            String action = intent.getAction();
            if ("action_auto_get_weather".equals(action)) {
                // automatic requests are limited to one per 15 minutes
                if (Math.abs(System.currentTimeMillis() - WeatherStorage.getLastLocationTime()) > 900000L) {
                    Logger2.log("WeatherLog", "间隔时间:900000");
                    requestLocation();
                } else {
                    Logger2.log("WeatherLog", "请求时间小于间隔时间");
                }
            } else if ("action_active_get_weather".equals(action)) {
                requestLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void requestLocation() throws Exception {
        Logger2.log("WeatherLog", "process : getLocation");
        LocationProvider mLocationProvider = new FallbackLocationProvider(this);
        mLocationProvider.setListener(new LocationProvider.Callback2() {
            @Override
            public void onResult(LocationProvider provider, Coordinate location) {
                // A latitude or longitude of exactly 0 counts as no fix, the same as a null
                // location.
                if (null != location && location.lat != 0. && location.lon != 0.) {
                    // 保存结果
                    WeatherStorage.saveCurrentLocation(location.lat, location.lon);
                    // This timestamp is what the automatic throttle compares against, so only
                    // valid fixes reset it.
                    WeatherStorage.saveLocationTime(System.currentTimeMillis());
                    // 获取天气
                    WeatherLocationLoader.getInstance(WeatherService.this).onLocationSuccess(location.lat + "", location.lon + "");
                    WeatherService.this.stopSelf();
                } else {
                    WeatherLocationLoader.getInstance(WeatherService.this).onLocationFailed();

                }

            }

            @Override
            public void onError(LocationProvider provider) {
                // Error and timeout are handled the same way: report failure, stop the service,
                // then log.
                WeatherLocationLoader.getInstance(WeatherService.this).onLocationFailed();
                WeatherService.this.stopSelf();
                Logger2.log("WeatherLog", "getLocation" + ":" + "Error");
            }

            @Override
            public void onTimeout(LocationProvider provider) {
                WeatherLocationLoader.getInstance(WeatherService.this).onLocationFailed();
                WeatherService.this.stopSelf();
                Logger2.log("WeatherLog", "getLocation" + ":" + "Timeout");
            }
        });
        // The listener is attached before start, so the callbacks are in place when the provider
        // begins reporting.
        mLocationProvider.start();
    }

    private void logMessage(String message) {
        Log.d("WeatherDev", message);
    }
}
