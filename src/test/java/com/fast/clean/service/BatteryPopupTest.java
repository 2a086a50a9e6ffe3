package com.fast.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.MainApp;
import com.fast.clean.dialog.BatteryDialogActivity;
import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.main.ServedMainApp;
import com.fast.clean.modules.powerOptimize.PowerTestApps;
import com.fast.clean.modules.powerOptimize.activities.PowerOptimizeActivity;
import com.fast.common.config.ConfigFacade;
import com.fast.common.config.bean.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/** The low-battery pop-up, from the battery broadcast to the battery saver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class BatteryPopupTest {

    @Test
    public void lowBatteryAtThresholdOpensPopupWhoseActionOpensSaver() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // Pop-ups wait until the app has run 10 s.
        ServiceController<JunkCleanService> service = PowerTestApps.startService();
        PowerTestApps.idle(11000);
        // Set once the start-up config loads are done.
        AppConfig config = ConfigFacade.getInstance().getAppConfig();
        config.pop_dialog.show_max_version = 7;
        config.getBatteryRemain().open = true;
        config.getBatteryRemain().batteryInterval = new int[]{10, 20};

        PowerTestApps.sendBattery(35);
        assertEquals(35, MainApp.getMostRecentBatteryInfo().getLevel());
        assertEquals(null, nextStarted(app, BatteryDialogActivity.class));

        PowerTestApps.sendBattery(18);
        assertEquals(18, MainApp.getMostRecentBatteryInfo().getLevel());
        Intent popup = nextStarted(app, BatteryDialogActivity.class);
        assertNotNull("no pop-up at the 20 % threshold", popup);

        BatteryDialogActivity dialog = Robolectric.buildActivity(BatteryDialogActivity.class, popup).setup().get();
        dialog.findViewById(R.id.e2).performClick();

        Intent saver = nextStarted(app, PowerOptimizeActivity.class);
        assertNotNull("the pop-up's action did not open the battery saver", saver);
        assertEquals("popup", saver.getStringExtra("source"));
        service.destroy();
    }

    /** The next started activity of the given class, skipping others; null if none. */
    private static Intent nextStarted(Application app, Class<?> type) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
