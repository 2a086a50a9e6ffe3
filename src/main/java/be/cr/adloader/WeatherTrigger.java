package be.cr.adloader;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.result.weather.jsonbean.WeatherEntity;
import com.fast.clean.util.SizeUtil;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;

import java.util.List;

/**
 * Push 15: today's weather, as WeatherService last stored it, with a hint to cool the phone. Fires
 * only when a current temperature is stored; push15 gives the switch, the days/cap pair and the
 * priority.
 */
public class WeatherTrigger extends CpuCoolingTrigger {
  private WeatherEntity.WeathDataBean weather;

  @Override public boolean shouldTrigger() {
    List<WeatherEntity.WeathDataBean> weatherList = WeatherStorage.getWeatherList();
    weather = weatherList != null && weatherList.size() > 0 ? weatherList.get(0) : null;
    // -99 is the stored default, i.e. no temperature was read.
    return weather != null && weather.tempC != -99;
  }

  @Override public long getCooldownMillis() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush15_day_times()[0] * 1000L * 60 * 60 * 24;
  }

  /**
   * shouldTrigger must run first.
   */
  @Override public String getTitle() {
    return App.get().getString(R.string.push_weather_title,
        SizeUtil.formatTemp(weather.tempC), weather.weatherCondition);
  }

  @Override public String getContent() {
    return App.get().getString(R.string.push_weather_content);
  }

  @Override public int getId() {
    return 15;
  }

  @Override public String getKey() {
    return "Notification_Weather";
  }

  @Override public boolean isEnabled() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush15_open();
  }

  @Override public int getMaxTriggers() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush15_day_times()[1];
  }

  @Override public int getPriority() {
    return ConfigFacade.getInstance()
        .getAppConfig()
        .getInterval()
        .getNotification()
        .getPush15_priority();
  }
}
