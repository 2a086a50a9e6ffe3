/*
 * Reads and writes the weather feature's preference values through PrefUtil and parses weather
 * JSON into WeathDataBean entries. The loaders store coordinates, the resolved location, the
 * parsed list and per-location fetch times here. parseWeatherList turns one response into a
 * current-conditions entry followed by a one-day forecast entry, and getWeatherIcon maps a
 * condition text to a drawable.
 */
package be.cr.adloader;

import android.text.TextUtils;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.result.weather.jsonbean.WeatherEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherStorage {

    /**
     * Stores only when neither value is 0 (no fix); south and west coordinates are negative.
     */
    public static void saveCurrentLocation(double lat, double lon) {
        if (lat != 0 && lon != 0) {
            PrefUtil.put("current_location_latitude", lat);
            PrefUtil.put("current_location_longitude", lon);
        }
    }

    public static void saveLocationTime(long time) {
        PrefUtil.put("KEY_LAST_LOCATION_TIME", time);
    }

    public static void saveLastLocation(double latitude, double longitude) {
        // Follows the same zero rule as saveCurrentLocation; a rejected pair leaves the previously
        // stored values in place.
        if (latitude != 0 && longitude != 0) {
            PrefUtil.put("last_location_latitude", latitude);
            PrefUtil.put("last_location_longitude", longitude);
        }
    }

    public static double getLastLatitude() {
        // Returns 0 when nothing is stored, the value that WeatherLocationLoader treats as no
        // previous fix.
        return PrefUtil.get("last_location_latitude", 0d);
    }

    public static double getLastLongitude() {
        return PrefUtil.get("last_location_longitude", 0d);
    }


    public static long getLastLocationTime() { //上次刷新地址的时间
        return PrefUtil.get("KEY_LAST_LOCATION_TIME", 0L);
    }

    public static void saveWeatherTime(WeatherEntity.WeatherLocation mLocation, long timeMillis) {
        if (mLocation == null) {
            return;
        }
        // The key joins country, state and city: country A, state B and city C give
        // KEY_LAST_WEATHER_TIME_A_B_C, and a null field appears as the text null.
        String key = "KEY_LAST_WEATHER_TIME_" + mLocation.country + "_" + mLocation.state + "_" + mLocation.city;
        // Each weather-time save also records the current month-day update stamp.
        saveUpdateDate();
        PrefUtil.put(key, timeMillis);
    }

    public static long getWeatherTime(WeatherEntity.WeatherLocation mLocation) {
        if (mLocation == null) {
            return 0;
        }
        // Uses the same key as saveWeatherTime, and returns 0 when no time was saved or the
        // location is null.
        return PrefUtil.get("KEY_LAST_WEATHER_TIME_" + mLocation.country + "_" + mLocation.state + "_" + mLocation.city, 0L);
    }

    public static WeatherEntity.WeathDataBean parseCurrentWeather(String result) throws Exception {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject json = new JSONObject(result);
        JSONObject currentObservation = json.optJSONObject("current_observation");
        // optJSONObject returns null for a missing object, so a response without
        // current_observation or display_location throws a NullPointerException here, which
        // parseWeatherList catches.
        JSONObject displayLocation = currentObservation.optJSONObject("display_location");
        String location = displayLocation.optString("full");
        String locationCity = displayLocation.optString("city");
        String weatherCondition = currentObservation.optString("weather");
        String iconPng = currentObservation.optString("icon");
        int tempC = currentObservation.optInt("temp_c");
        int feelslike = currentObservation.optInt("feelslike_c");
        String humidity = currentObservation.optString("relative_humidity");
        String wind = currentObservation.optString("wind_mph");
        String visibility = currentObservation.optString("visibility_km");

        WeatherEntity.WeathDataBean weathDataBean = new WeatherEntity.WeathDataBean();
        // datetype true marks the current-conditions entry; parseForecast sets it to false.
        weathDataBean.datetype = true;
        weathDataBean.location = location;
        weathDataBean.weatherCondition = weatherCondition;
        weathDataBean.iconPng = iconPng;
        weathDataBean.tempC = tempC;
        weathDataBean.feelslike_c = feelslike;
        weathDataBean.humidity = humidity;
        weathDataBean.windSpeed = wind;
        weathDataBean.city = locationCity;
        weathDataBean.visibility = visibility;
        return weathDataBean;
    }

    public static List<WeatherEntity.WeathDataBean> parseWeatherList(String data) {
        // Returns null only for empty input; otherwise it returns a list, possibly empty, whose
        // size callers must check.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        List<WeatherEntity.WeathDataBean> list = null;

        try {
            list = new ArrayList<>();
            // Current conditions go first and the forecast second; if parsing the current
            // conditions throws, the forecast is skipped and the list comes back empty.
            WeatherEntity.WeathDataBean currentWeather = parseCurrentWeather(data);
            if (currentWeather != null) {
                list.add(currentWeather);
            }
            WeatherEntity.WeathDataBean forecast = parseForecast(data);
            if (forecast != null) {
                list.add(forecast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static WeatherEntity.WeathDataBean parseForecast(String data) throws Exception {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject res = new JSONObject(data);
        JSONObject forecastObj = res.optJSONObject("forecast");
        JSONObject simpleforecast = forecastObj.optJSONObject("simpleforecast");
        // getJSONArray throws when forecastday is missing or is not an array, so that failure
        // reaches the caller as an exception.
        JSONArray forecastday = simpleforecast.getJSONArray("forecastday");
        if (forecastday == null || forecastday.length() == 0) {
            return null;
        }
        JSONObject currentObservation = res.optJSONObject("current_observation");
        String city = currentObservation.optJSONObject("display_location").optString("city");
        WeatherEntity.WeathDataBean weathDataBean = new WeatherEntity.WeathDataBean();
        // Only the first forecast day is used.
        JSONObject item = (JSONObject) forecastday.get(0);
        item.optJSONObject("date");
        JSONObject high = item.getJSONObject("high");
        JSONObject avewind = item.getJSONObject("avewind");
        weathDataBean.datetype = false;
        weathDataBean.windSpeed = avewind.optString("mph");
        weathDataBean.weatherCondition = item.optString("conditions");
        // A percent sign is appended to avehumidity, while current conditions store
        // relative_humidity as given.
        weathDataBean.humidity = item.optString("avehumidity") + "%";
        weathDataBean.tempHigh = high.optInt("celsius");
        weathDataBean.tempHighF = high.optInt("fahrenheit");
        JSONObject low = item.getJSONObject("low");
        weathDataBean.tempLow = low.optInt("celsius");
        weathDataBean.tempLowF = low.optInt("fahrenheit");
        int tempCent = high.optInt("celsius") - low.optInt("celsius");
        int tempC = high.optInt("celsius");
        // tempC is the high minus one when high and low differ: high 25 and low 18 give 24, while
        // high and low both 20 keep it at 20.
        weathDataBean.tempC = tempCent != 0 ? tempC - 1 : tempC;
        weathDataBean.city = city;
        return weathDataBean;
    }

    public static void saveWeatherLocation(WeatherEntity.WeatherLocation mWeatherLocation) {
        PrefUtil.put("key_weather_location", mWeatherLocation);
    }

    public static WeatherEntity.WeatherLocation getWeatherLocation() {
        return (WeatherEntity.WeatherLocation) PrefUtil.getObject("key_weather_location");
    }

    public static void saveWeatherList(List<WeatherEntity.WeathDataBean> weathDataBeanList) {
        PrefUtil.put("key_weather_data_list", weathDataBeanList);
    }

    public static List<WeatherEntity.WeathDataBean> getWeatherList() {
        return (List<WeatherEntity.WeathDataBean>) PrefUtil.getObject("key_weather_data_list");
    }

    public static int getWeatherIcon(String weatherCondition) {
        if (TextUtils.isEmpty(weatherCondition)) {
            return R.mipmap.r;
        }
        // Clear, Mostly Sunny, Partly Sunny, Sunny
        if (weatherCondition.contains("Clear") || weatherCondition.contains("Sunny")) {
            return R.mipmap.a0;
        }
        // The checks run in order and match case-sensitive substrings. "Freezing Rain" hits the
        // snow group before the rain group, and text that matches nothing, like "Overcast", falls
        // to the same icon as empty input.
        if (weatherCondition.contains("Ice") || weatherCondition.contains("Hail")) {
            return R.mipmap.w;
        }
        if (weatherCondition.contains("Snow") || weatherCondition.contains("Freezing") || weatherCondition.contains("Flurries") || weatherCondition.contains("Sleet")) {
            return R.mipmap.z;
        }
        if (weatherCondition.contains("Drizzle") || weatherCondition.contains("Rain") || weatherCondition.contains("Thunderstorm")) {
            return R.mipmap.x;
        }
        return R.mipmap.r;
    }

    public static void saveUpdateDate() {
        long currentTimeMillis = System.currentTimeMillis();
        // Stores only month and day, two digits each, using the default locale and time zone; no
        // year is kept.
        PrefUtil.put("KEY_LAST_WEATHER_UPDATE_DATE", new SimpleDateFormat("MM-dd").format(new Date(currentTimeMillis)));
    }
}
