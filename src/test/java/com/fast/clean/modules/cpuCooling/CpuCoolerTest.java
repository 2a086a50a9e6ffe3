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
import android.widget.TextView;

import be.cr.adloader.PrefUtil;
import be.cr.adloader.CpuTemperatureReader;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.phoneBoost.ShadowRunningApps;
import com.fast.clean.modules.result.ResultActivity;
import com.fast.clean.util.SizeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRunningApps.class)
public class CpuCoolerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowRunningApps.clear();
        // The device reports 48 °C through the battery where no CPU sensor can be read.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 480));
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(runningService("com.example.video", 5101));
        services.add(runningService("com.example.maps", 5102));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    private ActivityManager.RunningServiceInfo runningService(String pkg, int pid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.pid = pid;
        service.process = pkg;
        service.service = new ComponentName(pkg, pkg + ".Worker");
        return service;
    }

    @Test
    public void showsTemperatureStopsAppsAndEndsOnResultPage() throws Exception {
        int temperature = CpuTemperatureReader.getCpuTemperature();
        assertTrue(temperature > 0);

        CpuCoolingActivity activity = Robolectric.buildActivity(CpuCoolingActivity.class, new Intent()).setup().get();
        // The counter runs from the measured figure down by the drop, in the chosen unit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TextView tempText = activity.findViewById(R.id.a2m);
        int drop = PrefUtil.getInt("cpu_cool_drop_temp", -1);
        assertTrue(drop >= 0);
        assertEquals(String.valueOf(SizeUtil.convertTemp(temperature - drop)), tempText.getText().toString());

        for (int i = 0; i < 400 && ShadowRunningApps.killed().size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("com.example.video", "com.example.maps")),
                new HashSet<>(ShadowRunningApps.killed()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("resultType", 0));
        assertEquals(String.valueOf(temperature), next.getStringExtra("resultCurrentTemp"));
        assertTrue(activity.isFinishing());
    }
}
