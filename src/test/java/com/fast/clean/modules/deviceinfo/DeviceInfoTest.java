package com.fast.clean.modules.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.MemoryInfo;
import com.fast.clean.util.SizeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void showsTheDevicesFigures() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));

        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Build.BRAND.toUpperCase(), text(activity, R.id.a2t));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text(activity, R.id.a2u));
        assertEquals(Build.VERSION.RELEASE, text(activity, R.id.a1m));
        assertEquals(SizeFormatter.format(MemoryInfo.getTotalMemory(), true, 2), text(activity, R.id.a3v));
        assertTrue(text(activity, R.id.a2w), text(activity, R.id.a2w).matches("\\d+x\\d+"));
        // Cores counted from /proc/cpuinfo.
        assertTrue(text(activity, R.id.a2j), Integer.parseInt(text(activity, R.id.a2j)) > 0);

        assertEquals(app.getString(R.string.ij), text(activity, R.id.a1y));
        assertTrue(text(activity, R.id.a1x), text(activity, R.id.a1x).endsWith(" / 57%"));
        assertEquals("4.0V", text(activity, R.id.a22));
        assertEquals(SizeUtil.formatTemp(31.5), text(activity, R.id.a4d));
        assertEquals(app.getString(R.string.dx), text(activity, R.id.a1z));
        assertEquals(app.getString(R.string.ng), text(activity, R.id.a26));
        assertEquals("Li-ion", text(activity, R.id.a20));
    }

    private static String text(DeviceInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
