package com.fast.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fast.analytics.db.AppDatabase;
import com.fast.apiserver.ApiServer;
import com.fast.clean.MainApp;
import com.fast.clean.modules.main.ServedMainApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

/** Register, daily login and the offline event queue of a fresh install, started by MainApp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class AnalyticsFacadeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiServer server = ServedMainApp.server();
    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
        server.stop();
    }

    private boolean serverHasEvent(String action) {
        for (Map<String, Object> event : server.getEvents()) {
            if (action.equals(event.get("action"))) {
                return true;
            }
        }
        return false;
    }

    /** MainApp.onCreate registers the install; the installer event follows the answer. */
    private void registered() throws Exception {
        assertTrue(ServedMainApp.waitFor(() -> AnalyticsFacade.getUserId(app) != 0 && serverHasEvent("installer_pkg"), 10000));
    }

    private int queuedEvents() throws Exception {
        return AppDatabase.databaseWriteExecutor.submit(() -> AppDatabase.getDatabase(app).eventDao().getAll().size()).get();
    }

    @Test
    public void freshInstallRegistersAndKeepsUserId() throws Exception {
        registered();
        assertEquals(1, server.getUsers().size());
        Map<String, Object> user = server.getUsers().get(0);
        long userId = ((Number) user.get("user_id")).longValue();
        assertEquals(userId, AnalyticsFacade.getUserId(app));
        // Started again, the app keeps its id and does not register again.
        MainApp.initAnalyticSdk(app);
        ServedMainApp.waitFor(() -> false, 1000);
        assertEquals(userId, AnalyticsFacade.getUserId(app));
        assertEquals(user.get("registered_at"), server.getUsers().get(0).get("registered_at"));
    }

    @Test
    public void loginIsSentOnceADay() throws Exception {
        // Registering counts as the day's login.
        registered();
        assertEquals(0, server.getLogins().size());
        // The same moment is another day in a time zone 20 hours west (or 6 east late in the day).
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(hour < 20 ? "GMT-12:00" : "GMT+14:00"));
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ServedMainApp.waitFor(() -> server.getLogins().size() == 1, 10000));
        assertEquals(AnalyticsFacade.getUserId(app), ((Number) server.getLogins().get(0).get("user_id")).longValue());
        // Back in the front later that day: no second login.
        first.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Robolectric.buildActivity(Activity.class).setup();
        ServedMainApp.waitFor(() -> server.getLogins().size() > 1, 1500);
        assertEquals(1, server.getLogins().size());
    }

    @Test
    public void eventsLoggedWhileServerDownAreSentWhenBack() throws Exception {
        registered();
        server.stop();
        AnalyticsFacade.trackEvent(app, "offline_event");
        assertTrue(ServedMainApp.waitFor(() -> queuedEvents() > 0, 10000));
        server.restart();
        assertFalse(serverHasEvent("offline_event"));
        // The network is back: Android tells the app.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(ServedMainApp.waitFor(() -> serverHasEvent("offline_event"), 10000));
        assertTrue(ServedMainApp.waitFor(() -> queuedEvents() == 0, 5000));
    }
}
