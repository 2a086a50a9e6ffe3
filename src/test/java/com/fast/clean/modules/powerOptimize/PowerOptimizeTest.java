package com.fast.clean.modules.powerOptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.main.ServedMainApp;
import com.fast.clean.modules.powerOptimize.activities.IgnoreListAddActivity;
import com.fast.clean.modules.powerOptimize.activities.IgnoreListSaveActivity;
import com.fast.clean.modules.powerOptimize.activities.PowerOptimizeActivity;
import com.fast.clean.modules.powerOptimize.manager.PowerOptimizePrefs;
import com.fast.clean.modules.powerOptimize.manager.PowerWhitelistManager;
import com.fast.clean.modules.result.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The battery saver and its whitelist, opened from the saver's toolbar, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class PowerOptimizeTest {

    @Test
    public void saverShowsBatteryListsAppsStopsThemAndShowsGain() throws Exception {
        PowerTestApps.install("com.test.game", "Game");
        PowerTestApps.install("com.test.video", "Video");
        PowerTestApps.setRunning("com.test.game", "com.test.video");
        // 50 % of a nominal 12 h charge: 6 h left; the optimisation gains a tenth, 36 min.
        ServiceController<JunkCleanService> service = PowerTestApps.startService();
        PowerTestApps.sendBattery(50);

        ActivityController<PowerOptimizeActivity> saver = Robolectric.buildActivity(PowerOptimizeActivity.class).setup();
        PowerOptimizeActivity activity = saver.get();
        // The time left comes from the broadcast level.
        assertEquals(activity.getString(R.string.pp, "6H0MIN"),
                ((TextView) activity.findViewById(R.id.a2x)).getText().toString());
        Intent result = PowerTestApps.awaitNextScreen(activity);

        assertNotNull("the saver did not finish", result);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.w4)).getAdapter().getItemCount());
        assertTrue(Arrays.asList("com.test.game", "com.test.video")
                .contains(shadowOf(PowerTestApps.activityManager()).getBackgroundPackage()));
        assertEquals("36MIN", ((TextView) activity.findViewById(R.id.a0c)).getText().toString());
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(10, result.getIntExtra("resultType", 0));
        assertEquals(activity.getString(R.string.pq) + " 36MIN", result.getStringExtra("resultSize"));
        saver.pause().stop().destroy();
        // The app goes to the background 500 ms after its last screen closes.
        PowerTestApps.idle(1000);
        service.destroy();
    }

    @Test
    public void rotatingTheSecondVisitKeepsItsGainAndEnd() throws Exception {
        ServiceController<JunkCleanService> service = PowerTestApps.startService();
        PowerTestApps.sendBattery(50);
        // optimised a moment ago: the saver shows it is done
        PowerOptimizePrefs.recordExecutionTime();
        PowerOptimizePrefs.saveImproveTime(0, 36);

        ActivityController<PowerOptimizeActivity> saver = Robolectric.buildActivity(PowerOptimizeActivity.class).setup();
        PowerTestApps.idle(1100);
        RuntimeEnvironment.setQualifiers("+land");
        saver.configurationChange();
        Intent result = PowerTestApps.awaitNextScreen(saver.get());

        assertNotNull("the saver did not finish", result);
        assertEquals(saver.get().getString(R.string.cw), ((TextView) saver.get().findViewById(R.id.t6)).getText().toString());
        assertEquals(saver.get().getString(R.string.cl), result.getStringExtra("resultSize"));
        saver.pause().stop().destroy();
        PowerTestApps.idle(1000);
        service.destroy();
    }

    @Test
    public void whitelistTellsAppsWhoseNamesEndAlikeApart() {
        PowerWhitelistManager.addToWhitelist("org.example.notes");
        PowerWhitelistManager.addToWhitelist("example.notes");
        assertEquals(Arrays.asList("org.example.notes", "example.notes"), Arrays.asList(PowerWhitelistManager.getWhitelist()));
        PowerWhitelistManager.removeFromWhitelist("example.notes");
        assertEquals("org.example.notes,", PowerWhitelistManager.getWhitelistRaw());
    }

    @Test
    public void whitelistedAppIsLeftRunning() throws Exception {
        PowerTestApps.install("com.test.notes", "Notes");
        // On the bundled whitelist: the refresh at each start finds it installed.
        PowerTestApps.install("com.whatsapp", "WhatsApp");
        ServiceController<JunkCleanService> service = PowerTestApps.startService();
        PowerTestApps.sendBattery(70);
        PowerWhitelistManager manager = PowerWhitelistManager.getInstance(RuntimeEnvironment.getApplication());
        manager.refreshAsync();
        for (int i = 0; i < 100 && !scanned(manager, "com.test.notes"); i++) {
            Thread.sleep(50);
        }

        // On the battery saver, the toolbar's menu icon opens the whitelist; its add button opens
        // the add screen, where the user adds the app.
        ActivityController<PowerOptimizeActivity> first = Robolectric.buildActivity(PowerOptimizeActivity.class).setup();
        ArrayList<View> menu = new ArrayList<>();
        first.get().getWindow().getDecorView().findViewsWithText(menu, first.get().getString(R.string.kg), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, menu.size());
        menu.get(0).performClick();
        Intent opened = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(IgnoreListSaveActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<IgnoreListSaveActivity> whitelist = Robolectric.buildActivity(IgnoreListSaveActivity.class, opened).setup();
        whitelist.get().findViewById(R.id.e0).performClick();
        opened = shadowOf(whitelist.get()).getNextStartedActivity();
        ActivityController<IgnoreListAddActivity> addScreen = Robolectric.buildActivity(IgnoreListAddActivity.class, opened).setup();
        IgnoreListAddActivity add = addScreen.get();
        PowerTestApps.idle(100);
        RecyclerView list = add.findViewById(R.id.w7);
        View addButton = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if ("Notes".contentEquals(((TextView) row.findViewById(R.id.a1r)).getText())) {
                addButton = row.findViewById(R.id.a1j);
            }
        }
        assertNotNull("Notes is not offered on the add screen", addButton);
        addButton.performClick();
        addScreen.pause().stop().destroy();
        whitelist.pause().stop().destroy();
        first.pause().stop().destroy();
        // What the refresh at the next start runs once its scan is in: the user's list stays.
        PowerWhitelistManager.buildCleanResult(RuntimeEnvironment.getApplication());

        PowerTestApps.setRunning("com.test.notes");
        ActivityController<PowerOptimizeActivity> saver = Robolectric.buildActivity(PowerOptimizeActivity.class).setup();
        Intent result = PowerTestApps.awaitNextScreen(saver.get());

        assertNotNull("the saver did not finish", result);
        assertEquals(1, ((RecyclerView) saver.get().findViewById(R.id.w4)).getAdapter().getItemCount());
        assertNull(shadowOf(PowerTestApps.activityManager()).getBackgroundPackage());
        saver.pause().stop().destroy();
        // The app goes to the background 500 ms after its last screen closes.
        PowerTestApps.idle(1000);
        service.destroy();
    }

    private static boolean scanned(PowerWhitelistManager manager, String packageName) {
        if (manager.getResult() == null) {
            return false;
        }
        for (be.cr.adloader.AppEntry app : manager.getResult().getApps()) {
            if (packageName.equals(app.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
