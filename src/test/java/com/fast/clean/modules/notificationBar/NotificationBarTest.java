package com.fast.clean.modules.notificationBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.cr.adloader.FlagCount;
import be.cr.adloader.PrefUtil;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.main.ServedMainApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * The notification bar, switched on as Settings does, has Wi-Fi and torch buttons: a tap goes
 * through SystemStateChangeReceiver, changes the device state, and the bar is redrawn with the new
 * icon. Switched off, it is not redrawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class NotificationBarTest {

    @Test
    public void wifiAndTorchButtonsChangeTheirState() {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

        ServiceController<JunkCleanService> service = Robolectric.buildService(JunkCleanService.class).create();
        PrefUtil.putBoolean("SHOW_NOTIFICATION_BAR", true);
        EventBus.getDefault().post(new FlagCount(true, 2));
        Notification bar = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(bar);
        View shown = apply(bar);
        assertEquals(R.drawable.jl, iconOf(shown, R.id.a5s));
        assertEquals(R.drawable.jg, iconOf(shown, R.id.a0u));

        shown.findViewById(R.id.a5t).performClick();
        shown.findViewById(R.id.a0v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifi.isWifiEnabled());
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        // the receiver asks the service to redraw the bar
        Intent update;
        do {
            update = shadowOf(app).getNextStartedService();
            assertNotNull("no bar update", update);
        } while (!"ACTION_UPDATE_NOTIFICATION_BAR".equals(update.getAction()));
        service.withIntent(update).startCommand(0, 2);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View redrawn = apply(shadowOf(manager).getNotification(4098));
        assertEquals(R.drawable.jk, iconOf(redrawn, R.id.a5s));
        assertEquals(R.drawable.jh, iconOf(redrawn, R.id.a0u));

        // Turned off in Settings, the bar stays off when the next change asks for a redraw.
        PrefUtil.putBoolean("SHOW_NOTIFICATION_BAR", false);
        EventBus.getDefault().post(new FlagCount(false, 2));
        service.withIntent(update).startCommand(0, 3);
        assertNull(shadowOf(manager).getNotification(4098));
        service.destroy();
    }

    private static View apply(Notification notification) {
        Application app = RuntimeEnvironment.getApplication();
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static int iconOf(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
