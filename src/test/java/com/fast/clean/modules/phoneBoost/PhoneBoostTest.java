package com.fast.clean.modules.phoneBoost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.result.ResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRunningApps.class)
public class PhoneBoostTest {

    private static final long MB = 1024 * 1024;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowRunningApps.clear();
        PhoneOptimizeActivity.clearLastScanList();
        PhoneOptimizeActivity.sLastScanTime = 0;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096 * MB;
        memory.availMem = 1024 * MB;
        shadowOf(am).setMemoryInfo(memory);
        // As on Android 8 and later, the device reports no other app's process: the scan offers
        // the installed apps.
        installApp("com.example.game", "Game", 0, 50);
        installApp("com.example.chat", "Chat", 1, 30);
    }

    /** The scan reads the memory of the n-th app it offers at this process's pid plus n. */
    private void installApp(String pkg, String label, int n, int pssMb) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ShadowRunningApps.PSS_KB.put(Process.myPid() + n, pssMb * 1024);
    }

    private static void runUntil(BooleanSupplier done, long maxMillis) {
        for (long t = 0; t < maxMillis && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void listsRunningAppsStopsSelectedAndShowsFreedTotal() {
        ActivityController<PhoneOptimizeActivity> controller =
                Robolectric.buildActivity(PhoneOptimizeActivity.class, new Intent()).setup();
        final PhoneOptimizeActivity activity = controller.get();

        runUntil(() -> current(activity) instanceof ScanResultFragment, 20000);
        Fragment result = current(activity);
        assertTrue("scan never ended", result instanceof ScanResultFragment);

        final RecyclerView list = result.getView().findViewById(R.id.cf);
        runUntil(() -> list.getChildCount() == 2, 5000);
        assertEquals(2, list.getChildCount());
        // 80 MB in all lies in the 50-200 MB band, so each size is shown 1.5 times.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.eh)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.ik)).getText());
        }
        assertEquals(Arrays.asList("Game " + SizeFormatter.format(75 * MB),
                "Chat " + SizeFormatter.format(45 * MB)), rows);

        // Leave the chat app out, then boost.
        list.getChildAt(1).findViewById(R.id.xh).performClick();
        result.getView().findViewById(R.id.di).performClick();

        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("resultType", 0));
        assertEquals(app.getString(R.string.ht, SizeFormatter.format(75 * MB)), next.getStringExtra("resultSize"));
        assertEquals(Arrays.asList("com.example.game"), ShadowRunningApps.killed());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneAppWithNoMemoryReadingOnALargeDeviceIsListed() {
        // Half of 8 GB over the processes measured does not fit in an int; the zero reading is
        // then drawn at random below that bound.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8192 * MB;
        memory.availMem = 1024 * MB;
        shadowOf(am).setMemoryInfo(memory);
        shadowOf(app.getPackageManager()).deletePackage("com.example.chat");
        installApp("com.example.game", "Game", 0, 0);
        final PhoneOptimizeActivity activity =
                Robolectric.buildActivity(PhoneOptimizeActivity.class, new Intent()).setup().get();

        runUntil(() -> current(activity) instanceof ScanResultFragment, 20000);
        assertTrue("scan never ended", current(activity) instanceof ScanResultFragment);
        final RecyclerView list = current(activity).getView().findViewById(R.id.cf);
        runUntil(() -> list.getChildCount() == 1, 5000);
        assertEquals(1, list.getChildCount());
        assertEquals("Game", ((TextView) list.getChildAt(0).findViewById(R.id.eh)).getText().toString());
    }

    private static Fragment current(PhoneOptimizeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fv);
    }
}
