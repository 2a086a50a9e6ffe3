package com.fast.clean.modules.result.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.cr.adloader.PrefUtil;
import be.cr.adloader.ResultHolders;
import be.cr.adloader.WeatherDataLoader;
import be.cr.adloader.WeatherLocationLoader;
import be.cr.adloader.WeatherStorage;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.main.ServedMainApp;
import com.fast.clean.modules.result.view.WeatherCardView;
import com.fast.clean.util.SizeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

/**
 * From the app's start: JunkCleanService's scan alarm starts WeatherService, which takes the
 * device's position, asks the api server stand-in for the place and its weather, stores them and
 * the bar and the weather card show the temperature. Sao Paulo lies south and west of Greenwich.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class WeatherFetchTest {
    private Application app;
    private ServiceController<JunkCleanService> junkService;
    private int weatherPosts;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the loaders are process-wide singletons: start each test from none
        clearStatic(WeatherDataLoader.class, "instance");
        clearStatic(WeatherLocationLoader.class, "instance");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PrefUtil.put("SHOW_NOTIFICATION_BAR", true);
        junkService = Robolectric.buildService(JunkCleanService.class).create();
    }

    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        junkService.destroy();
    }

    @Subscribe
    public void onWeather(ResultHolders.WeatherHolder holder) {
        weatherPosts++;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private void placeDevice(double lat, double lon) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Fires JunkCleanService's scan alarm and runs the WeatherService start it makes. */
    private void fireScanAlarm() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent scan = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if ("ACTION_SCAN".equals(saved.getAction())) {
                scan = saved;
            }
        }
        assertNotNull("no scan alarm", scan);
        junkService.withIntent(scan).startCommand(0, 1);
        runStartedWeatherService("action_auto_get_weather");
    }

    private void runStartedWeatherService(String action) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (WeatherService.class.getName().equals(started.getComponent().getClassName())) {
                assertEquals(action, started.getAction());
                Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("WeatherService was not started");
    }

    private String barTemperature() {
        Notification bar = shadowOf(junkService.get()).getLastForegroundNotification();
        if (bar == null) {
            return null;
        }
        View views = bar.contentView.apply(app, new FrameLayout(app));
        return ((TextView) views.findViewById(R.id.a5p)).getText().toString();
    }

    private WeatherCardView showCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherCardView card = new WeatherCardView(activity, null);
        activity.setContentView(card);
        shadowOf(Looper.getMainLooper()).idle();
        return card;
    }

    private void fetchAtSaoPaulo() throws Exception {
        placeDevice(-23.55, -46.63);
        fireScanAlarm();
        assertTrue("no weather stored", ServedMainApp.waitFor(() -> WeatherStorage.getWeatherList() != null, 15000));
    }

    @Test
    public void scanAlarmFetchesStoresAndShowsTheWeather() throws Exception {
        fetchAtSaoPaulo();

        assertEquals("Sao Paulo", WeatherStorage.getWeatherLocation().city);
        assertEquals(-23.55, WeatherStorage.getLastLatitude(), 1e-6);
        assertEquals(-46.63, WeatherStorage.getLastLongitude(), 1e-6);
        assertEquals(24, WeatherStorage.getWeatherList().get(0).tempC);
        final String temperature = SizeUtil.formatTemp(24);
        assertTrue(ServedMainApp.waitFor(() -> temperature.equals(barTemperature()), 2000));

        WeatherCardView card = showCard();
        assertEquals("Sao Paulo", ((TextView) card.findViewById(R.id.a4r)).getText().toString());
        assertEquals(temperature, ((TextView) card.findViewById(R.id.a4p)).getText().toString());
        assertEquals("Mostly Sunny", ((TextView) card.findViewById(R.id.a4o)).getText().toString());
    }

    @Test
    public void noFetchAgainWithinTheInterval() throws Exception {
        fetchAtSaoPaulo();
        EventBus.getDefault().register(this);

        // the card asks for fresh weather at the same place: the data loader's 60 s limit
        showCard();
        runStartedWeatherService("action_active_get_weather");
        ServedMainApp.waitFor(() -> false, 1000);
        // moved far away: the location loader's 60 s limit
        placeDevice(40.71, -74.01);
        showCard();
        runStartedWeatherService("action_active_get_weather");
        ServedMainApp.waitFor(() -> false, 1000);
        // the next scan alarm: WeatherService's own 15 minutes
        fireScanAlarm();

        ServedMainApp.waitFor(() -> false, 2000);
        assertEquals(0, weatherPosts);
        assertEquals("Sao Paulo", WeatherStorage.getWeatherLocation().city);
    }
}
