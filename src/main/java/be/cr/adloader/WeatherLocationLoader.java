/*
 * Singleton that turns a raw coordinate fix into a named weather location and hands it to
 * WeatherDataLoader. onLocationSuccess compares the fix with the last saved coordinates. A large
 * enough move, or invalid data, saves the new coordinates and asks the API to resolve them, while
 * a smaller move reuses the current data. Both the API result and the no-change path reach
 * onDataChanged, which validates the location and calls WeatherDataLoader.updateLocation.
 * onLocationFailed falls back to fetching weather for the current data.
 */
package be.cr.adloader;

import android.content.Context;
import android.text.TextUtils;

import com.fast.clean.modules.result.weather.jsonbean.WeatherEntity;
import com.fast.clean.net.jsonbean.ApiResult;
import com.fast.common.App;

import io.reactivex.functions.BiConsumer;

public class WeatherLocationLoader extends BaseDataLoader<WeatherEntity.WeatherLocation>{

    private long lastCheckTime;
    private static WeatherLocationLoader instance;
    private WeatherEntity.WeatherLocation cachedLocation;
    private String latitude;
    private String longitude;

    private WeatherLocationLoader(Context app) {
        cachedLocation = new WeatherEntity.WeatherLocation();
        lastCheckTime = 0;
        // With nothing stored these become "0.0", not empty; onLocationSuccess parses that to 0,
        // and checkLocationChange treats it as no previous fix.
        latitude = WeatherStorage.getLastLatitude()+"";
        longitude = WeatherStorage.getLastLongitude()+"";
        data = WeatherStorage.getWeatherLocation();
        LogUtil.info("WeatherLog", "init WeatherLocationLoader");
    }

    public static WeatherLocationLoader getInstance(Context app) {
        synchronized ("WeatherLocationLoader") {
            if (instance == null) {
                instance = new WeatherLocationLoader(app);
            }
            return instance;
        }
    }


    public void onDataChanged(WeatherEntity.WeatherLocation obj, boolean updateLocation) {
        LogUtil.info("WeatherLog", "locationLoader:onDataChanged");
        // An invalid location is dropped, so data keeps its previous value and no weather request
        // is made.
        if(!isValidLocation(obj)) {
            return;
        }
        LogUtil.info("WeatherLog", "locationLoader:onDataChanged:location is valid");
        data = obj;
        WeatherDataLoader.getInstance(App.get()).updateLocation(data);
    }

    private boolean checkLocationChange(double lati, double longt, double lastLat, double lastLongt) {
        // The checks run in order: invalid data forces a change even when the new fix is 0, and a
        // missing previous fix forces one before the current fix is checked.
        if (!isValidLocation(data)) {
            LogUtil.info("WeatherLog", "WLocationLoader:checkLocationChange:数据无效 ==》 位置变动");
            return true;
        }
        if (isZero(lastLat) || isZero(lastLongt)) {
            LogUtil.info("WeatherLog", "WLocationLoader:checkLocationChange:上次坐标无效 ==》 位置变动");
            return true;
        }
        // A zero current fix with a valid previous fix counts as unchanged, so the stored location
        // is reused.
        if (isZero(lati) || isZero(longt)) {
            LogUtil.info("WeatherLog", "WLocationLoader:checkLocationChange:当前坐标无效 ==》 位置不变");
            return false;
        }
        double distance = GeoDistance.distance(lati, longt, lastLat, lastLongt);
        LogUtil.info("WeatherLog", "WLocationLoader:checkLocationChange:距离变动 " + (distance >= 1) + " ==》 位置变动");
        // distance is in kilometres: a move of 1 km (1000 m) or more counts as a change.
        return distance >= 1;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Always true while data is invalid. Otherwise it is throttled to one true per 60 s from the
     * last true.
     */
    public boolean shouldRefreshLocation() {
        if (!isValidLocation(data)) {
            lastCheckTime = System.currentTimeMillis();
            return true;
        }

        long time = System.currentTimeMillis();
        if (time <= (lastCheckTime + 60*1000)) {
            return false;
        }
        lastCheckTime = time;
        return true;
    }

    private boolean isNotEmptyString(String latitude) {
        return !TextUtils.isEmpty(latitude);
    }

    private boolean isNotEmptyText(String longitude) {
        return !TextUtils.isEmpty(longitude);
    }

    private void saveCoordinates(String latitude, String longitude) {
        // Both strings must be non-empty and parse as numbers, or parseDouble throws. The fields
        // change even for 0, which saveLastLocation then declines to store.
        if (isNotEmptyString(latitude) && isNotEmptyText(longitude)) {
            this.latitude = latitude;
            this.longitude = longitude;
            WeatherStorage.saveLastLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));
        }
    }


    public void onLocationSuccess(String latitude, String longitude) {
        LogUtil.info("WeatherLog", "onLocationSuccess:" + latitude + " : " + longitude);
        // Empty strings become 0 so that checkLocationChange can treat them as a missing fix;
        // non-numeric text throws.
        double lati = TextUtils.isEmpty(latitude) ? 0 : Double.parseDouble(latitude);
        double longt = TextUtils.isEmpty(longitude) ? 0 : Double.parseDouble(longitude);
        double lastLati = TextUtils.isEmpty(this.latitude) ? 0 : Double.parseDouble(this.latitude);
        double lastLongt = TextUtils.isEmpty(this.longitude) ? 0 : Double.parseDouble(this.longitude);
        LogUtil.debug("WeatherLog", "lastLati:" + lastLati + "lastLongt" + lastLongt);
        boolean locationChange = checkLocationChange(lati, longt, lastLati, lastLongt);

        if (locationChange) {
            // If the new strings are empty, saveCoordinates keeps the old fields, and the lookup
            // below uses the previous coordinates.
            saveCoordinates(latitude, longitude);
            requestWeatherLocation();
            LogUtil.info("WeatherLog", "WeatherLocationLoader坐标变更 重新获得地址");
        } else {
            // When the position is unchanged, the current data goes through onDataChanged to
            // trigger a weather request, which may be throttled.
            onDataChanged(data,true);
        }
    }

    private void requestWeatherLocation() {
        // As in WeatherDataLoader, the 60 s window is used up before the coordinate check.
        if (!shouldRefreshLocation()) {
            return;
        }
        if (!isNotEmptyString(latitude) || !isNotEmptyString(longitude)) {
            return;
        }
        String authorization = CipherUtil.buildAuthHeader(App.get());
        ApiManager.getInstance().getWeatherApi().getLocation( RequestHeadersBuilder.buildHeaders(App.get(), authorization), latitude, longitude, authorization)
                .subscribe(new BiConsumer<ApiResult<WeatherEntity.WeatherLocation>, Throwable>() {
            @Override
            public void accept(ApiResult<WeatherEntity.WeatherLocation> result, Throwable error) throws Exception {
                if (error != null) {
                    LogUtil.error("WeatherLocationLoader", error);
                    return;
                }
                WeatherEntity.WeatherLocation mWeatherLocation = result.data;
                if (mWeatherLocation != null) {
                    // The resolved location is saved first so that
                    // WeatherDataLoader.requestWeather, which reads storage, sees it.
                    WeatherStorage.saveWeatherLocation(mWeatherLocation);
                    LogUtil.info("WeatherLog", "getWeatherLocation：json解析成功__地址" + mWeatherLocation.country);
                    onDataChanged(mWeatherLocation,false);
                }
            }
        });
    }


    public void onLocationFailed() {
        if (isValidLocation(data)) {
            LogUtil.info("WeatherLog", "WeatherLocationLoader : 地址获取失败，拉取之前地址天气");
            // requestWeather still applies its own throttle and reads the stored location rather
            // than data.
            WeatherDataLoader.getInstance(App.get()).requestWeather();
        }
    }

    public boolean isValidLocation(WeatherEntity.WeatherLocation location) {
        // Both city and l must be non-empty; other fields such as country and state are not
        // checked.
        return location != null
                && !TextUtils.isEmpty(location.city)
                && !TextUtils.isEmpty(location.l);

    }

    private boolean isZero(double num) {
        return num == 0;
    }

}
