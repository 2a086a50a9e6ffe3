package be.cr.adloader;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.result.weather.jsonbean.WeatherEntity;
import com.fast.clean.util.SizeUtil;
import com.fast.common.App;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * One weather snapshot as WeatherCardView shows it, made from the list WeatherDataLoader stores
 * (the current observation first, then the forecast): texts ready for display, temperatures in
 * the unit chosen in settings.
 */
public class WeatherInfo {
    private final WeatherEntity.WeathDataBean current;
    private final long updateTime;

    public WeatherInfo(WeatherEntity.WeathDataBean current, long updateTime) {
        this.current = current;
        this.updateTime = updateTime;
    }

    /**
     * The stored weather, or null when none was fetched yet.
     */
    public static WeatherInfo fromStorage() {
        return from(WeatherStorage.getWeatherList());
    }

    /**
     * The current observation of list, or null when it holds none.
     */
    public static WeatherInfo from(List<WeatherEntity.WeathDataBean> list) {
        if (list == null) {
            return null;
        }
        for (WeatherEntity.WeathDataBean bean : list) {
            if (bean != null && bean.datetype) {
                return new WeatherInfo(bean, WeatherStorage.getWeatherTime(WeatherStorage.getWeatherLocation()));
            }
        }
        return null;
    }

    public String getCity() {
        return current.city;
    }

    public String getTemperature() {
        return SizeUtil.formatTemp(current.tempC);
    }

    public String getCondition() {
        return current.weatherCondition;
    }

    public int getIconRes() {
        return WeatherStorage.getWeatherIcon(current.weatherCondition);
    }

    public String getHumidity() {
        return App.get().getString(R.string.weather_humidity, current.humidity);
    }

    public String getWind() {
        return App.get().getString(R.string.weather_wind, current.windSpeed);
    }

    public String getVisibility() {
        return App.get().getString(R.string.weather_visibility, current.visibility);
    }

    public String getFeelsLike() {
        return App.get().getString(R.string.weather_feels_like, SizeUtil.formatTemp(current.feelslike_c));
    }

    public String getDate() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(updateTime > 0 ? updateTime : System.currentTimeMillis()));
    }

    public String getUpdateTime() {
        if (updateTime <= 0) {
            return "";
        }
        return App.get().getString(R.string.weather_updated, DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(updateTime)));
    }
}
