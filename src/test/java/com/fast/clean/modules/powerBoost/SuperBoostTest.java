package com.fast.clean.modules.powerBoost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.phoneBoost.ShadowRunningApps;
import com.fast.clean.modules.result.ResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRunningApps.class)
public class SuperBoostTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowRunningApps.clear();
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(runningApp("com.example.game", "Game", 6101));
        services.add(runningApp("com.example.chat", "Chat", 6102));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    private ActivityManager.RunningServiceInfo runningApp(String pkg, String label, int pid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.pid = pid;
        service.process = pkg;
        service.service = new ComponentName(pkg, pkg + ".Worker");
        return service;
    }

    private static void runUntil(BooleanSupplier done, long maxMillis) {
        for (long t = 0; t < maxMillis && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Real time too: the boost's last task waits 1 s on its own thread.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static View cell(RecyclerView grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.boost_app_name);
            if (label.contentEquals(name.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void boostsSelectedAppsAndEndsOnResultPage() {
        final SuperBoostActivity activity =
                Robolectric.buildActivity(SuperBoostActivity.class, new Intent()).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.cp);
        final TextView button = activity.findViewById(R.id.fh);
        runUntil(() -> grid.getChildCount() == 2 && button.isEnabled(), 10000);
        assertEquals(2, grid.getChildCount());

        // Leave the chat app running.
        cell(grid, "Chat").performClick();
        button.performClick();

        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("resultType", 0));
        assertEquals("1", next.getStringExtra("resultSize"));
        assertEquals(Collections.singletonList("com.example.game"), ShadowRunningApps.killed());
        assertTrue(activity.isFinishing());
    }
}
