package com.fast.clean.junk;

import static com.fast.clean.junk.JunkScanCleanTest.KB;
import static com.fast.clean.junk.JunkScanCleanTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.dialog.BatteryDialogActivity;
import com.fast.clean.modules.main.ServedMainApp;
import com.fast.clean.modules.powerOptimize.PowerTestApps;
import com.fast.clean.modules.result.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * With the app in the background, installing a package pops up its junk (its older APK and its
 * cache) and removing it pops up the folder it left; the pop-ups' action cleans those files and
 * opens the result page. The service's package poll ends with the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class JunkPopupTest {

    @Test
    public void installAndRemovalPopUpThatPackagesJunk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServiceController<JunkCleanService> service = PowerTestApps.startService();
        // Pop-ups wait until the app has run 10 s.
        idle(11000);

        File root = Environment.getExternalStorageDirectory();
        File apk = JunkScanCleanTest.copyApk(new File(root, "Download/game-1.3.apk"));
        JunkScanCleanTest.install("com.example.game", 5);
        File cache = JunkScanCleanTest.makeFile(new File(root, "Android/data/com.example.game/cache/tiles.bin"), 300 * KB);
        File data = JunkScanCleanTest.makeFile(new File(root, "Android/data/com.example.game/files/save.dat"), 200 * KB);

        ActivityController<BatteryDialogActivity> popup = popUp(service, Intent.ACTION_PACKAGE_ADDED);
        String size = SizeFormatter.format(300 * KB + apk.length());
        assertEquals(app.getString(R.string.ly, "Example Game", size), ((TextView) popup.get().findViewById(R.id.fz)).getText().toString());
        clean(popup);
        assertFalse(apk.exists());
        assertFalse(cache.exists());
        assertTrue(data.exists());

        shadowOf(app.getPackageManager()).deletePackage("com.example.game");
        popup = popUp(service, Intent.ACTION_PACKAGE_REMOVED);
        assertEquals(app.getString(R.string.o1, "com.example.game"), ((TextView) popup.get().findViewById(R.id.fz)).getText().toString());
        clean(popup);
        assertFalse(new File(root, "Android/data/com.example.game").exists());
        service.destroy();

        // Once the service is gone, its 5 s poll no longer reports package changes.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        shadowOf(app.getPackageManager()).addChangedPackage(0, "com.example.late");
        Thread.sleep(5500);
        Intent polled;
        while ((polled = shadowOf(app).getNextStartedService()) != null) {
            assertFalse("polled after the service ended", "com.example.late".equals(polled.getStringExtra("packageName")));
        }
    }

    /**
     * Sends the system's package broadcast, hands the service the intent the app's receiver
     * forwards, and opens the pop-up it starts.
     */
    private static ActivityController<BatteryDialogActivity> popUp(ServiceController<JunkCleanService> service, String action) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action, Uri.parse("package:com.example.game")));
        idle(100);
        Intent forwarded = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(next.getAction())) {
                forwarded = next;
            }
        }
        assertNotNull("the receiver forwarded no " + action, forwarded);
        assertEquals("com.example.game", forwarded.getStringExtra("packageName"));
        service.withIntent(forwarded).startCommand(0, 1);
        Intent shown = started(app, BatteryDialogActivity.class);
        assertNotNull("no pop-up on " + action, shown);
        return Robolectric.buildActivity(BatteryDialogActivity.class, shown).setup();
    }

    /** Taps the pop-up's clean button, waits for the result page and leaves the pop-up. */
    private static void clean(ActivityController<BatteryDialogActivity> popup) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        popup.get().findViewById(R.id.e2).performClick();
        Intent result = null;
        for (int i = 0; i < 50 && result == null; i++) {
            Thread.sleep(50);
            idle(100);
            result = started(app, ResultActivity.class);
        }
        assertNotNull("no result page after cleaning", result);
        assertEquals("popup", result.getStringExtra("source"));
        popup.pause().stop().destroy();
        // The app counts as in the background 500 ms after its last activity paused.
        idle(1000);
    }

    private static Intent started(Application app, Class<?> type) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
