package com.fast.clean.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.storage.StorageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.CardType;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.cpuCooling.CpuCoolingActivity;
import com.fast.clean.modules.main.view.FlippableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's start from the launcher to the home screen, its status panel and its drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class MainStartTest {

    private static final long GB = 1024L * 1024 * 1024;

    @Test
    public void launcherReachesHomeScreen() throws Exception {
        final StringBuilder screens = new StringBuilder();
        MainActivity home = AppStart.toHome(activity -> screens.append(activity.getClass().getSimpleName()).append(' ')).get();

        assertEquals("SplashExActivity SplashActivity MainActivity ", screens.toString());
        assertFalse(home.isFinishing());
        // MainFragment's shortcuts, typed in order, and its status page.
        CardType[] types = {CardType.JUNK, CardType.PHONE_BOOST, CardType.BATTERY, CardType.CPU};
        int[] ids = {R.id.kw, R.id.kx, R.id.ky, R.id.kz};
        for (int i = 0; i < ids.length; i++) {
            FlippableView item = home.findViewById(ids[i]);
            assertEquals(types[i], item.getType());
            assertTrue(item.isShown());
        }
        assertTrue(home.findViewById(R.id.uo).isShown());
        assertTrue(home.findViewById(R.id.uq).isShown());
    }

    @Test
    public void statusPanelShowsStorageAndRamOfTheDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(StorageStatsManager.class))
                .setStorageDeviceFreeAndTotalBytes(StorageManager.UUID_DEFAULT, 16 * GB, 64 * GB);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4 * GB;
        memory.availMem = 3 * GB / 2;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        MainActivity home = AppStart.toHome(null).get();

        assertEquals("75", text(home, R.id.yv));
        assertEquals("48GB/64GB", text(home, R.id.yw));
        assertEquals("62", text(home, R.id.u2));
        assertEquals("2.5GB/4GB", text(home, R.id.u3));

        // The panel follows the device: refreshed every 5 s (an Rx interval, on real time).
        memory.availMem = 1 * GB;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Thread.sleep(5500);
        AppStart.idle(Duration.ofSeconds(2));
        assertEquals("75", text(home, R.id.u2));
        assertEquals("3GB/4GB", text(home, R.id.u3));
    }

    @Test
    public void drawerListsFeaturesAndAnItemOpensItsScreen() throws Exception {
        ActivityController<MainActivity> controller = AppStart.toHome(null);
        MainActivity home = controller.get();
        home.findViewById(R.id.hk).performClick();
        AppStart.idle(Duration.ofSeconds(1));
        assertFalse(home.findViewById(R.id.a0j).isShown());

        assertEquals(Arrays.asList("Phone Boost", "CPU Cooler", "Battery Saver"), titles(home, R.id.ut));
        assertEquals(Arrays.asList("Feedback", "Settings", "Update"), titles(home, R.id.uv));
        assertTrue(titles(home, R.id.uu).containsAll(Arrays.asList("App Manager", "Photo Cleaner")));

        RecyclerView boostList = home.findViewById(R.id.ut);
        shadowOf(home).clearNextStartedActivities();
        boostList.getChildAt(1).performClick();
        AppStart.idle(Duration.ofSeconds(1));

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CpuCoolingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Leftside", started.getStringExtra("source"));

        // an item tapped just before the user leaves the home screen opens nothing, and nothing
        // breaks
        boostList.getChildAt(0).performClick();
        controller.pause().stop().destroy();
        AppStart.idle(Duration.ofSeconds(1));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    private static List<String> titles(MainActivity home, int listId) {
        RecyclerView list = home.findViewById(listId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.a4e)).getText().toString());
        }
        return titles;
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
