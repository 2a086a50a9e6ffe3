/*
 * Singleton that fetches weather for the stored location and publishes it. WeatherLocationLoader
 * triggers it through updateLocation or requestWeather. requestWeather throttles with
 * shouldRefresh, validates the stored location and calls the weather API with location and
 * coordinate parameters. On success it stores the parsed list, caches its first entry, records the
 * fetch time for that location and posts a WeatherHolder event.
 */
package be.cr.adloader;

import android.content.Context;

import com.fast.clean.modules.result.weather.jsonbean.WeatherEntity;
import com.fast.common.App;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WeatherDataLoader extends BaseDataLoader<String> {
    /**
     * Set by the constructor and by updateLocation, but requestWeather reads the location from
     * WeatherStorage instead of from this field.
     */
    WeatherEntity.WeatherLocation location;
    static WeatherDataLoader instance;
    long lastRequestTime = 0;
    /**
     * Null until the first successful response; while it is null, shouldRefresh never throttles.
     */
    WeatherEntity.WeathDataBean cachedWeather;

    public static WeatherDataLoader getInstance(Context app) {
        synchronized ("WeatherDataLoader") {
            if (instance == null) {
                instance = new WeatherDataLoader();
            }
            return instance;
        }
    }

    private WeatherDataLoader() {
        try {
            // If reading storage throws, location stays null.
            location = WeatherStorage.getWeatherLocation();
        } catch (Exception e) {
        }
        LogUtil.info("WeatherDataLoader", "est");
    }


    /**
     * Throttles to one true per 60 s once weather is cached. The timestamp moves whenever true is
     * returned.
     */
    public boolean shouldRefresh() {
        if (cachedWeather == null) {
            lastRequestTime = System.currentTimeMillis();
            return true;
        }

        long time = System.currentTimeMillis();
        if (time <= (lastRequestTime + 60*1000)) {
            return false;
        }
        lastRequestTime = time;
        return true;
    }


    public void updateLocation(WeatherEntity.WeatherLocation location) {
        // The argument is kept only in this field; the request below still uses the location from
        // WeatherStorage.
        this.location = location;
        LogUtil.info("WeatherLog", "getNetWeatherDate:WeatherDataLoader");
        requestWeather();
    }


    public void requestWeather() {
        // The throttle window is used up before the location check, so once weather is cached, a
        // call rejected for an invalid location still blocks retries for 60 s.
        if (!shouldRefresh()) {
            return;
        }
        WeatherEntity.WeatherLocation mWeatherLocation = WeatherStorage.getWeatherLocation();
        if (!WeatherLocationLoader.getInstance(App.get()).isValidLocation(mWeatherLocation)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("l", mWeatherLocation.l);
        params.put("language", LocaleHelper.getLocale(App.get()).getLanguage());
        params.put("wcountry", mWeatherLocation.country);
        params.put("wstate", mWeatherLocation.state);
        params.put("wcity", mWeatherLocation.city);
        // Coordinates come from WeatherLocationLoader as strings, which are "0.0" when no
        // coordinates were stored.
        params.put("lat", WeatherLocationLoader.getInstance(App.get()).getLatitude());
        params.put("longt", WeatherLocationLoader.getInstance(App.get()).getLongitude());

        String authorization = CipherUtil.buildAuthHeader(App.get());
        ApiManager.getInstance().getWeatherApi().getWeather( RequestHeadersBuilder.buildHeaders(App.get(), authorization), params, authorization)
                .subscribe(new BiConsumer<String, Throwable>() {
            @Override
            public void accept(String result, Throwable error) throws Exception {
                if (error != null) {
                    LogUtil.error("WeatherDataLoader", error);
                    return;
                }

                // The response body is a JSON object whose data field holds the weather JSON
                // string that WeatherStorage parses.
                List<WeatherEntity.WeathDataBean> weathDataBeans = WeatherStorage.parseWeatherList(new JSONObject(result).optString("data"));
                    if (weathDataBeans != null && weathDataBeans.size() > 0) {
                        WeatherStorage.saveWeatherList(weathDataBeans);
                        // The first entry is the current observation when it parsed, and otherwise
                        // the forecast.
                        cachedWeather = weathDataBeans.get(0);
                        WeatherStorage.saveWeatherTime(WeatherStorage.getWeatherLocation(), System.currentTimeMillis());
                        EventBus.getDefault().post(new ResultHolders.WeatherHolder(weathDataBeans));
                        LogUtil.info("WeatherLog", "getWeatherDate：json解析成功__天气");
                    }
            }
        });
    }

}
