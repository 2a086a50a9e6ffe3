package com.fast.clean.modules.notificationBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.cr.adloader.AppJunkSize;
import be.cr.adloader.FlagCount;
import be.cr.adloader.JunkDatabase;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.SettingsStore;
import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.main.ServedMainApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The summary dialog, opened from the notification bar's protect view, shows the days since the
 * first run and the stored totals, and shares the junk cleaned per app as recorded in the junk
 * database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class SummaryDialogTest {

    @Test
    public void showsTotalsAndSharesCleanedJunk() {
        long day = 24L * 3600 * 1000;
        PrefUtil.put("firstRunTime", System.currentTimeMillis() - 2 * day - 3600 * 1000);
        SettingsStore.put("Bar_BOOST_TOTAL", 300L * 1024 * 1024);
        SettingsStore.put("Bar_SAVED_TOTAL", 5L * 1024 * 1024 * 1024);
        SettingsStore.put("Bar_PRIVATE_TOTAL", 4L);
        SettingsStore.put("Bar_RISKY_TOTAL", 2L);
        List<AppJunkSize> sizes = new ArrayList<>();
        sizes.add(junk("com.example.a", 100L * 1024 * 1024));
        sizes.add(junk("com.example.b", 60L * 1024 * 1024));
        JunkDatabase.getInstance().getAppJunkSizeDao().insertAll(sizes);

        // The bar, switched on as Settings does, opens the summary from its protect view.
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<JunkCleanService> service = Robolectric.buildService(JunkCleanService.class).create();
        EventBus.getDefault().post(new FlagCount(true, 2));
        Notification bar = shadowOf(service.get()).getLastForegroundNotification();
        bar.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.jc_bar_protect).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (opened != null && !SummaryDialogActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the bar's protect view opened no summary", opened);
        assertEquals("protect", opened.getStringExtra("NotificationBar"));
        SummaryDialogActivity activity = Robolectric.buildActivity(SummaryDialogActivity.class, opened).setup().get();

        assertEquals("Protected your phone for 3 days", text(activity, R.id.tm));
        assertEquals("Memory boosted: " + SizeFormatter.format(300L * 1024 * 1024), text(activity, R.id.e8));
        assertEquals("Space saved: " + SizeFormatter.format(5L * 1024 * 1024 * 1024), text(activity, R.id.w_));
        assertEquals("Privacy issues fixed: 4", text(activity, R.id.t7));
        assertEquals("Risks removed: 2", text(activity, R.id.ur));

        activity.findViewById(R.id.xj).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(SizeFormatter.format(160L * 1024 * 1024)));
        service.destroy();
    }

    private static AppJunkSize junk(String pkg, long size) {
        AppJunkSize junk = new AppJunkSize();
        junk.setPackageName(pkg);
        junk.setJunkSize(size);
        return junk;
    }

    private static String text(SummaryDialogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
