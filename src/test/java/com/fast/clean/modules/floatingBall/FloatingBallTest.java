package com.fast.clean.modules.floatingBall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import be.cr.adloader.FloatingBallManager;
import be.cr.adloader.PrefUtil;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.main.ServedMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

/**
 * The floating ball, opened as Settings does through JunkCleanService, shows the share of RAM in
 * use; dragging it onto the bin stops a running app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class FloatingBallTest {
    private static final String GAME = "com.example.game";

    @Test
    public void ballShowsRamAndDragToBinStopsApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L * 1024 * 1024 * 1024;
        memory.availMem = 1L * 1024 * 1024 * 1024;
        shadowOf(am).setMemoryInfo(memory);
        installRunningGame(app, am);

        PrefUtil.put("floating_ball_enabled", true);
        Robolectric.buildService(JunkCleanService.class).create()
                .withIntent(new Intent(app, JunkCleanService.class).setAction("ACTION_OPEN_FLOATING_BALL"))
                .startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        FloatingBallView ball = FloatingBallManager.getInstance().getBallView();
        assertNotNull(ball.getParent());
        assertEquals("75%", ((TextView) ball.findViewById(R.id.a36)).getText().toString());

        touch(ball, MotionEvent.ACTION_DOWN, 30, 200);
        touch(ball, MotionEvent.ACTION_MOVE, 40, 210);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int bottom = app.getResources().getDisplayMetrics().heightPixels - 10;
        touch(ball, MotionEvent.ACTION_MOVE, 150, bottom);
        touch(ball, MotionEvent.ACTION_UP, 150, bottom);

        long end = System.currentTimeMillis() + 10000;
        while (!GAME.equals(shadowOf(am).getBackgroundPackage()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(GAME, shadowOf(am).getBackgroundPackage());
    }

    private static void installRunningGame(Application app, ActivityManager am) {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = GAME;
        service.pid = 4321;
        shadowOf(am).setServices(Collections.singletonList(service));
    }

    private static void touch(FloatingBallView ball, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ball.dispatchTouchEvent(event);
        event.recycle();
    }
}
