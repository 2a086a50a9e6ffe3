package com.fast.clean.modules.cpuCooling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import be.cr.adloader.PrefUtil;

import com.fast.boost.junk.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class OverheatPopupTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // This test's own process stands for the running app, so its real CPU use is measured.
        String pkg = "com.example.miner";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "Miner";
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.pid = (int) ProcessHandle.current().pid();
        service.process = pkg;
        service.service = new ComponentName(pkg, pkg + ".Worker");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(service));
    }

    private void setTemperature(int celsius) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, celsius * 10));
    }

    private List<View> popups() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    @Test
    public void showsPopupWhenTemperatureRisesPastStep() throws Exception {
        // Hot, but up only 8 degrees since the last check: below the 10-degree step.
        PrefUtil.putInt("cpuDialogLastTemp", 62);
        setTemperature(70);
        OverheatDialogMonitor.getInstance().showDialogIfNeeded();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popups().isEmpty());

        // Up 12 degrees while the app keeps the CPU busy.
        setTemperature(82);
        final AtomicBoolean stop = new AtomicBoolean();
        Thread busy = new Thread(() -> {
            long x = 0;
            while (!stop.get()) {
                x++;
            }
        });
        busy.start();
        try {
            OverheatDialogMonitor.getInstance().showDialogIfNeeded();
        } finally {
            stop.set(true);
            busy.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, popups().size());
        TextView text = popups().get(0).findViewById(R.id.sr);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("Miner "));
    }
}
