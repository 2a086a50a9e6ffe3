/*
 * Shows the result of a subscription purchase: the plan name and the purchase date of the purchase
 * held by VipManager. The details are refreshed in every onResume, and the screen closes when no
 * purchase is held. The purchased extra changes only Back: after a fresh purchase, Back leads to a
 * new main-screen task instead of the previous screen.
 */
package com.fast.clean.modules.iab;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import be.cr.adloader.Purchase;
import be.cr.adloader.SettingsStore;
import be.cr.adloader.VipManager;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.main.MainActivity;
import com.fast.clean.util.EventTracker;
import com.fast.common.base.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VIPResultActivity extends BaseActivity {

    private ImageView mVipIconView;
    private TextView mServiceNameView;
    private TextView mPurchaseDateView;

    private TextView mExplainTitle;
    private TextView mExplain1;
    private TextView mExplain2;
    private TextView mExplain3;
    private Toolbar mIdToolbar;
    /**
     * True when the screen is opened straight after a successful purchase; false when the extra is
     * missing.
     */
    private boolean mPurchased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);

        mPurchased = getIntent().getBooleanExtra("purchased", false);

        // findViews has to run before initActionbar, which uses the toolbar that findViews finds.
        findViews();

        initActionbar();

        EventTracker.logEvent("Show__BuyVIP_ResultPage");
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePurchaseInfo();
    }

    private void updatePurchaseInfo() {
        // Without a purchase (e.g. the process was restarted) there is nothing to show.
        Purchase purchase = VipManager.getInstance().getPurchase();
        if (purchase == null) {
            finish();
            return;
        }
        long purchaseTime = purchase.getPurchaseTime();
        // Any product id other than the monthly one is treated as the annual plan. Both names come
        // from stored settings, with built-in fallbacks.
        String serviceName = "com.fast.cleaner.monthly_vip".equals(purchase.getSku()) ?
                SettingsStore.getString("key_month_title", "Monthly Premium") :
                SettingsStore.getString("key_annual_title", "Annual Premium 30% off");

        // The date is formatted in the device's default locale and time zone, so the same purchase
        // time can appear differently on different devices.
        DateFormat format = SimpleDateFormat.getDateInstance();
        String purchaseDate = format.format(new Date(purchaseTime));

        mPurchaseDateView.setText(getString(R.string.no, purchaseDate));
        mServiceNameView.setText(getString(R.string.pe, serviceName));
    }

    private void initActionbar() {
        mIdToolbar.setTitleTextColor(Color.WHITE);
        mIdToolbar.setTitle(R.string.q0);
        setSupportActionBar(mIdToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void findViews() {
        mIdToolbar = findViewById(R.id.ka);
        mVipIconView = findViewById(R.id.a5h);
        mServiceNameView = findViewById(R.id.xi);
        mPurchaseDateView = findViewById(R.id.to);
        mExplainTitle = findViewById(R.id.i_);
        mExplain1 = findViewById(R.id.i7);
        mExplain2 = findViewById(R.id.i8);
        mExplain3 = findViewById(R.id.i9);
    }

    @Override
    public void onBackPressed() {
        if (mPurchased) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK removes the whole current task, so Back from the
            // main screen does not return here or to the purchase page.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
