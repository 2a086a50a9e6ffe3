package com.fast.clean.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.cr.adloader.PrefUtil;

import com.fast.clean.modules.main.ServedMainApp;
import com.fast.common.config.ConfigFacade;
import com.fast.common.config.bean.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The push scheduler: with junk over the configured size, the scan alarm runs the checks and the
 * junk trigger posts its notification (the popup is off in the bundled config); the next alarm
 * within the check interval posts nothing more. Only the junk trigger is left switched on, so the
 * device's other readings cannot fire first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class PushSchedulerTest {

    @Test
    public void scanAlarmFiresJunkNotificationOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // 150 MB of obsolete APK, over push1_junksize (100 MB); two days since the first run
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        try (RandomAccessFile apk = new RandomAccessFile(new File(download, "old-game.apk"), "rw")) {
            apk.setLength(150L * 1024 * 1024);
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        PrefUtil.put("firstRunTime", System.currentTimeMillis() - 2 * 24L * 3600 * 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<JunkCleanService> service = Robolectric.buildService(JunkCleanService.class).create();
        runScan(service, manager, 0);
        Notification push = shadowOf(manager).getNotification(0);
        assertNotNull("no junk notification", push);
        TextView title = push.contentView.apply(app, new FrameLayout(app)).findViewById(com.fast.boost.junk.cleaner.R.id.textView);
        assertTrue(title.getText().toString(), title.getText().toString().contains("junk"));
        assertEquals(1, PrefUtil.getInt("triggerCount1", 0));

        manager.cancelAll();
        ServiceController<JunkCleanService> next = Robolectric.buildService(JunkCleanService.class).create();
        runScan(next, manager, 3000);
        assertNull(shadowOf(manager).getNotification(0));
        assertEquals(1, PrefUtil.getInt("triggerCount1", 0));
    }

    /** Fires the service's ACTION_SCAN alarm and waits for the check on the task pool. */
    private static void runScan(ServiceController<JunkCleanService> service, NotificationManager manager, long waitMs) throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent scan = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if ("ACTION_SCAN".equals(saved.getAction())) {
                scan = saved;
            }
        }
        assertNotNull("no scan alarm", scan);
        onlyJunkTriggerAtAnyHour();
        service.withIntent(scan).startCommand(0, 1);
        long end = System.currentTimeMillis() + (waitMs > 0 ? waitMs : 60000);
        while (System.currentTimeMillis() < end && (waitMs > 0 || shadowOf(manager).getNotification(0) == null)) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Applied to the config in use at each alarm: a fetched config replaces the object. */
    private static void onlyJunkTriggerAtAnyHour() throws Exception {
        AppConfig.ScanerNotification config = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification();
        for (int push = 2; push <= 19; push++) {
            setField(config, "push" + push + "_open", false);
        }
        int[][] rest = config.getPush_rest_time();
        rest[0] = new int[]{0, 0};
        rest[1] = new int[]{0, 0};
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
