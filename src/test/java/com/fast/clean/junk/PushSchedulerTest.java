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
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.cr.adloader.NotificationTrigger;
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

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The push scheduler: with junk over the configured size, the scan alarm runs the checks and the
 * junk trigger posts its notification (the popup is off in the bundled config); the next alarm
 * within the check interval posts nothing more. A hot phone fires the heating push, which reads its
 * own config group throughout. Only the trigger under test is left switched on, so the device's
 * other readings cannot fire first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class PushSchedulerTest {
    private static final int JUNK = NotificationTrigger.TriggerType.JUNK_CLEAN.ordinal();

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
        PrefUtil.put("firstRunTime", System.currentTimeMillis() - 2 * 24L * 3600 * 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<JunkCleanService> service = Robolectric.buildService(JunkCleanService.class).create();
        runScan(service, manager, 1, JUNK, 0);
        Notification push = shadowOf(manager).getNotification(JUNK);
        assertNotNull("no junk notification", push);
        TextView title = push.contentView.apply(app, new FrameLayout(app)).findViewById(com.fast.boost.junk.cleaner.R.id.textView);
        assertTrue(title.getText().toString(), title.getText().toString().contains("junk"));
        assertEquals(1, PrefUtil.getInt("triggerCount1", 0));

        manager.cancelAll();
        ServiceController<JunkCleanService> next = Robolectric.buildService(JunkCleanService.class).create();
        runScan(next, manager, 1, JUNK, 3000);
        assertNull(shadowOf(manager).getNotification(JUNK));
        assertEquals(1, PrefUtil.getInt("triggerCount1", 0));
    }

    @Test
    public void hotPhoneFiresHeatingPushFromItsOwnGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 46 °C; with the thresholds below, the heating push (push12) fires at any reading and RAM use.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 460));
        PrefUtil.put("firstRunTime", System.currentTimeMillis() - 2 * 24L * 3600 * 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<JunkCleanService> service = Robolectric.buildService(JunkCleanService.class).create();
        int cpu = NotificationTrigger.TriggerType.CPU_COOL.ordinal();
        runScan(service, manager, 12, cpu, 0);
        assertNotNull("no heating notification", shadowOf(manager).getNotification(cpu));
        assertEquals(1, PrefUtil.getInt("triggerCount12", 0));
    }

    /**
     * Fires the service's ACTION_SCAN alarm with only the given push switched on (push12 at any
     * temperature and RAM use), and waits for the check on the task pool to post notification id
     * and count it (waitMs 0), or for waitMs.
     */
    private static void runScan(ServiceController<JunkCleanService> service, NotificationManager manager, int push, int id, long waitMs) throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent scan = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if ("ACTION_SCAN".equals(saved.getAction())) {
                scan = saved;
            }
        }
        assertNotNull("no scan alarm", scan);
        onlyTriggerAtAnyHour(push);
        service.withIntent(scan).startCommand(0, 1);
        long end = System.currentTimeMillis() + (waitMs > 0 ? waitMs : 60000);
        while (System.currentTimeMillis() < end && (waitMs > 0 || shadowOf(manager).getNotification(id) == null
                || PrefUtil.getInt("triggerCount" + push, 0) == 0)) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Applied to the config in use at each alarm: a fetched config replaces the object. */
    private static void onlyTriggerAtAnyHour(int open) throws Exception {
        AppConfig.ScanerNotification config = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification();
        for (int push = 1; push <= 19; push++) {
            setField(config, "push" + push + "_open", push == open);
        }
        setField(config, "push12_cpu_temperate", 1);
        setField(config, "push12_ram_percent", 0);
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
