/*
 * Shows current weather on a card and keeps it updated while the card is attached to a window. On
 * attach it first shows the last stored WeatherInfo, subscribes to the default EventBus, and
 * starts WeatherService with the active-request action. WeatherHolder events posted later are
 * turned into WeatherInfo on the main thread and written into the views by setWeatherData.
 * Detaching unsubscribes, so updates arrive only between attach and detach.
 */
package com.fast.clean.modules.result.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import be.cr.adloader.ResultHolders;
import be.cr.adloader.WeatherInfo;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.result.weather.service.WeatherService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherCardView extends FrameLayout {

    private CardView cardView;
    private TextView temperatureView;
    private TextView conditionView;
    private TextView cityView;
    private TextView windView;
    private TextView humidityView;
    private TextView visibilityView;
    private TextView feelsLikeView;
    private TextView dateView;
    private TextView updateTimeView;
    private ImageView iconView;

    public WeatherCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Children must be inflated before initViews looks them up by id.
        inflate(getContext(), R.layout.en, this);
        initViews();
    }

    /**
     * weatherInfo must be non-null because every field is read with no check. Both callers in this
     * class test for null before calling.
     */
    public void setWeatherData(WeatherInfo weatherInfo) {

        // 设置城市
        cityView.setText(weatherInfo.getCity());

        // 设置温度
        temperatureView.setText(weatherInfo.getTemperature());

        // 设置天气状况
        conditionView.setText(weatherInfo.getCondition());

        // 设置天气图标
        iconView.setImageResource(weatherInfo.getIconRes());

        // 设置湿度
        humidityView.setText(weatherInfo.getHumidity());

        // 设置风力
        windView.setText(weatherInfo.getWind());

        // 设置能见度
        visibilityView.setText(weatherInfo.getVisibility());

        // 设置体感温度
        feelsLikeView.setText(weatherInfo.getFeelsLike());

        // 设置日期
        dateView.setText(weatherInfo.getDate());

        // 设置更新时间
        updateTimeView.setText(weatherInfo.getUpdateTime());
    }

    /**
     * Shows the stored weather, asks WeatherService for a fresh one and follows what it brings.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stored data gives an immediate display before the service answers. When nothing is
        // stored, the views keep their layout defaults.
        WeatherInfo stored = WeatherInfo.fromStorage();
        if (stored != null) {
            setWeatherData(stored);
        }
        // EventBus rejects a second registration of the same subscriber, so this check keeps a
        // repeated attach from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Starting a service can throw, for example when the system forbids background starts. The
        // exception is only printed, so the card still shows the stored data.
        try {
            getContext().startService(new Intent(getContext(), WeatherService.class).setAction("action_active_get_weather"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so the views can be set directly. A holder
     * that WeatherInfo.from turns into null is ignored, and the previous data stays on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeather(ResultHolders.WeatherHolder holder) {
        WeatherInfo info = WeatherInfo.from(holder.weathers);
        if (info != null) {
            setWeatherData(info);
        }
    }

    private void initViews() {
        cardView = findViewById(R.id.p_);
        cityView = findViewById(R.id.a4r);
        temperatureView = findViewById(R.id.a4p);
        conditionView = findViewById(R.id.a4o);
        iconView = findViewById(R.id.mh);
        humidityView = findViewById(R.id.a4c);
        windView = findViewById(R.id.a4s);
        visibilityView = findViewById(R.id.a4b);
        feelsLikeView = findViewById(R.id.a4q);
        dateView = findViewById(R.id.a4u);
        updateTimeView = findViewById(R.id.a4t);
    }
}
