package com.fast.clean.modules.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import be.cr.adloader.IabHelper;
import be.cr.adloader.SettingsStore;
import be.cr.adloader.VipManager;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Date;

/** The VIP screen buys through the billing stand-in: unpaid by default, paid only when a test says so. */
@RunWith(RobolectricTestRunner.class)
public class VIPPurchaseTest {
    private static final long PURCHASE_TIME = 1893456000000L; // 2030-01-01

    @Before
    public void setUp() {
        SettingsStore.putString("key_month_price", "$4.99");
        SettingsStore.putString("key_annual_price", "$29.99");
    }

    @After
    public void tearDown() throws Exception {
        // VipManager is a process-wide singleton: leave it unpaid for the next test.
        IabHelper.setTestPurchase(null, 0);
        for (String name : new String[]{"vipStatus", "purchase"}) {
            Field field = VipManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(VipManager.getInstance(), name.equals("vipStatus") ? (Object) false : null);
        }
    }

    private VIPActivity openAndBuy() {
        VIPActivity activity = Robolectric.buildActivity(VIPActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RadioButton monthly = activity.findViewById(R.id.qm);
        RadioButton annual = activity.findViewById(R.id.ca);
        assertTrue(monthly.getText().toString().startsWith("Monthly\n$4.99"));
        assertTrue(annual.getText().toString().startsWith("Annual\n$29.99"));
        assertTrue(annual.isChecked());
        activity.findViewById(R.id.ef).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void buyingEndsUnpaidOnTheFailureDialog() {
        VIPActivity activity = openAndBuy();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PurchaseFailureDialog);
        assertTrue(dialog.isShowing());
        RadioButton reason = dialog.findViewById(R.id.tw);
        assertEquals("I only wanted to look", reason.getText().toString());
        reason.performClick();
        dialog.findViewById(R.id.z2).performClick();
        assertFalse(dialog.isShowing());

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Annual", SettingsStore.getString("paid_failure_service"));
        assertNull(VipManager.getInstance().getPurchase());
        assertFalse(VipManager.getInstance().isVip());
        assertFalse(App.isVIP());
    }

    @Test
    public void testPurchaseOpensTheResultAndTurnsTheGates() {
        IabHelper.setTestPurchase("com.fast.cleaner.yearly_vip", PURCHASE_TIME);
        VIPActivity activity = openAndBuy();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VIPResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(VipManager.getInstance().isVip());
        assertTrue(App.isVIP());

        VIPResultActivity result = Robolectric.buildActivity(VIPResultActivity.class, next).setup().get();
        assertEquals("Plan: Annual Premium 30% off", ((TextView) result.findViewById(R.id.xi)).getText().toString());
        assertEquals("Purchase date: " + DateFormat.getDateInstance().format(new Date(PURCHASE_TIME)),
                ((TextView) result.findViewById(R.id.to)).getText().toString());
    }
}
