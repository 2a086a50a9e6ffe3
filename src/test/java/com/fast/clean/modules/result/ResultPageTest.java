package com.fast.clean.modules.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.cpuCooling.CpuCoolingActivity;
import com.fast.clean.modules.phoneBoost.PhoneOptimizeActivity;
import com.fast.clean.modules.photocleaner.PhotoManagerActivity;
import com.fast.clean.modules.powerBoost.SuperBoostActivity;
import com.fast.clean.modules.powerOptimize.activities.PowerOptimizeActivity;
import com.fast.clean.modules.storage.JunkScanActivity;
import com.fast.clean.util.SizeUtil;
import com.fast.cleaner.bigfilemanager.ui.BigFileActivity;
import com.quataza.library.ui.main.AppManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eachTaskShowsItsFiguresAndARecommendedCardThatOpensItsFeature() {
        // The screen each card title stands for.
        Map<String, Class<?>> features = new HashMap<>();
        features.put(app.getString(R.string.j6), JunkScanActivity.class);
        features.put(app.getString(R.string.mu), PhotoManagerActivity.class);
        features.put(app.getString(R.string.mp), PhoneOptimizeActivity.class);
        features.put(app.getString(R.string.j7), SuperBoostActivity.class);
        features.put(app.getString(R.string.j5), CpuCoolingActivity.class);
        features.put(app.getString(R.string.j1), PowerOptimizeActivity.class);
        features.put(app.getString(R.string.bb), AppManagerActivity.class);
        features.put(app.getString(R.string.j2), BigFileActivity.class);

        // type, size extra, temperature extra, header title, figure shown, the page's own feature
        Object[][] tasks = {
                {2, "120 MB", null, R.string.j6, "120 MB", JunkScanActivity.class},
                {3, "300 MB", null, R.string.mp, "300 MB", PhoneOptimizeActivity.class},
                {1, "7", null, R.string.j7, "7", SuperBoostActivity.class},
                {4, "5", "45", R.string.ev, SizeUtil.formatTemp(40), CpuCoolingActivity.class},
        };
        for (Object[] task : tasks) {
            Intent intent = new Intent(app, ResultActivity.class)
                    .putExtra(ResultActivity.INTENT_RESULT_TYPE, (int) task[0])
                    .putExtra(ResultActivity.INTENT_RESULT_SIZE, (String) task[1])
                    .putExtra(ResultActivity.INTENT_RESULT_CURRENT_TEMP, (String) task[2]);
            ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
            String name = "resultType " + task[0];
            // lets the header animations end (the CPU page counts down from 45 to 45 - 5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            assertEquals(name, app.getString((int) task[3]), text(activity, R.id.title));
            assertTrue(name + " header: " + text(activity, R.id.a11),
                    text(activity, R.id.a11).contains((String) task[4]));

            View card = activity.findViewById(R.id.j5);
            for (int i = 0; i < 100 && card.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                sleep(10);
            }
            assertEquals(name + " shows no recommended card", View.VISIBLE, card.getVisibility());
            Class<?> feature = features.get(((TextView) card.findViewById(R.id.a0h)).getText().toString());
            assertNotNull(name + " card title", feature);
            assertNotEquals(name + " recommends its own task", task[5], feature);

            shadowOf(activity).getNextStartedActivity();
            card.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertNotNull(name + " card opens nothing", opened);
            assertEquals(name, feature.getName(), opened.getComponent().getClassName());
            assertEquals("Result", opened.getStringExtra("source"));
            activity.finish();
        }
    }

    private static String text(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
