package com.fast.clean.modules.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.phoneBoost.PhoneOptimizeActivity;
import com.fast.clean.modules.phoneBoost.ScanResultFragment;
import com.fast.clean.modules.phoneBoost.ShadowRunningApps;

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
public class WhitelistTest {

    private static final long MB = 1024 * 1024;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowRunningApps.clear();
        PhoneOptimizeActivity.clearLastScanList();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096 * MB;
        memory.availMem = 1024 * MB;
        shadowOf(am).setMemoryInfo(memory);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(launcherApp("com.example.game", "Game", 4101, 50));
        processes.add(launcherApp("com.example.chat", "Chat", 4102, 30));
        shadowOf(am).setProcesses(processes);
    }

    private ActivityManager.RunningAppProcessInfo launcherApp(String pkg, String label, int pid, int pssMb) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".MainActivity";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        launcher.nonLocalizedLabel = label;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
        ShadowRunningApps.PSS_KB.put(pid, pssMb * 1024);
        return new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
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
    public void whitelistedAppIsSkippedByPhoneBoost() {
        IgnoreListActivity whitelist = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
        final GridView grid = whitelist.findViewById(R.id.ji);
        runUntil(() -> grid.getAdapter() != null, 5000);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View tile = adapter.getView(i, null, grid);
            if ("Chat".equals(((TextView) tile.findViewById(R.id.a1r)).getText().toString())) {
                tile.findViewById(R.id.ou).performClick();
            }
        }
        whitelist.findViewById(R.id.lw).performClick();
        assertTrue(whitelist.isFinishing());
        assertEquals(Collections.singleton("com.example.chat"), app.getSharedPreferences("white_list", 0)
                .getStringSet("selected_app_name_set", null));

        final PhoneOptimizeActivity boost = Robolectric.buildActivity(PhoneOptimizeActivity.class, new Intent()).setup().get();
        runUntil(() -> current(boost) instanceof ScanResultFragment, 20000);
        Fragment result = current(boost);
        assertTrue("scan never ended", result instanceof ScanResultFragment);
        final RecyclerView list = result.getView().findViewById(R.id.cf);
        runUntil(() -> list.getChildCount() > 0, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.eh)).getText().toString());
        }
        assertEquals(Collections.singletonList("Game"), rows);
    }

    private static Fragment current(PhoneOptimizeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fv);
    }
}
