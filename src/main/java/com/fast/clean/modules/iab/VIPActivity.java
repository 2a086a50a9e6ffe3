/*
 * Runs the subscription purchase screen: a five-page feature pager with dot indicators, a choice
 * between a monthly and a yearly plan, and a buy button. Billing setup starts in onCreate and
 * reports through a listener into mIabSetupStatus. A buy tap made before setup finishes is
 * remembered in mRequestPurchase and replayed once setup succeeds. purchase() launches the billing
 * flow with the chosen product id, plus the old one to replace for a current monthly subscriber.
 * On success it opens VIPResultActivity; on failure it shows PurchaseFailureDialog and stores
 * which plan failed and when.
 */
package com.fast.clean.modules.iab;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import be.cr.adloader.IabHelper;
import be.cr.adloader.IabResult;
import be.cr.adloader.Purchase;
import be.cr.adloader.SettingsStore;
import be.cr.adloader.VipManager;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.AppPrefs;
import com.fast.clean.util.EventTracker;
import com.fast.common.App;
import com.fast.common.base.BaseActivity;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VIPActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Request code passed to the billing flow; onActivityResult relies on the helper recognising
     * it to claim the result.
     */
    private static final int RC_REQUEST = 10001;
    private static final String TAG = "VIP";
    private IabHelper mHelper;
    /**
     * Billing setup state: 0 while setup is pending, 1 after it succeeded, -1 after it failed.
     * onClick branches on these three values.
     */
    private int mIabSetupStatus;
    /**
     * Product id of the plan to buy. initViews sets it from the radio group, and it ends on the
     * yearly id because the annual button is checked there.
     */
    private String mSelectedSubscriptionPeriod = "";
    /**
     * Product id of an existing subscription to replace, set only for monthly subscribers. Empty
     * means a plain new purchase.
     */
    private String mOldSubscription;
    /**
     * Set when the buy button is tapped before setup finishes, so the setup listener can start the
     * purchase itself.
     */
    private boolean mRequestPurchase;
    /**
     * One indicator per pager page. The length must match the adapter's count of 5, because
     * onPageSelected indexes this array by page position.
     */
    private ImageView[] dotViews = new ImageView[5];
    private TextView mBuyButton;
    private ViewPager mViewPager;
    private View mTopLayout;
    Toolbar mToolbar;

    private RadioButton monthlyButton, annualButton;

    public VIPActivity() {
        mIabSetupStatus = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ax);
        initActionbar();
        initViews();

        try {
            mHelper = VipManager.getInstance().startIabSetup(new IabHelper.SetupListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");
                    // A pending tap becomes a purchase only on success. If setup fails, the tap is
                    // dropped and the status stays -1 for later taps.
                    mIabSetupStatus = result.isSuccess() ? 1 : -1;
                    if (mRequestPurchase && result.isSuccess()) {
                        purchase();
                    }
                }
            });
        } catch (Exception e) {
            // If setup throws, mHelper stays null and mIabSetupStatus stays 0, so later buy taps
            // only set mRequestPurchase.
            e.printStackTrace();
        }
    }

    private void initActionbar() {
        mToolbar = findViewById(R.id.ka);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle(R.string.q0);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        mBuyButton = (TextView) findViewById(R.id.ef);

        dotViews[0] = findViewById(R.id.h7);
        dotViews[1] = findViewById(R.id.h8);
        dotViews[2] = findViewById(R.id.h9);
        dotViews[3] = findViewById(R.id.h_);
        dotViews[4] = findViewById(R.id.ha);

        monthlyButton = findViewById(R.id.qm);
        annualButton = findViewById(R.id.ca);
        mViewPager = findViewById(R.id.a5g);
        mTopLayout = findViewById(R.id.a0r);

        mBuyButton.setOnClickListener(this);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 is the feature list; pages 1 to 4 are single-feature pages, and the
                // position becomes the fragment's index.
                if (position == 0) {
                    return VIPFeatureListFragment.newInstance();
                } else {
                    return VIPFeatureItemFragment.newInstance(position);
                }
            }

            @Override
            public int getCount() {
                // Must equal dotViews.length, because onPageSelected sets a dot for every page
                // position.
                return 5;
            }
        });
        mViewPager.addOnPageChangeListener(this);

        RadioGroup radioGroup = findViewById(R.id.a5j);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the monthly button, including the annual button,
                // selects the yearly plan.
                if(R.id.qm == checkedId){
                    mSelectedSubscriptionPeriod = "com.fast.cleaner.monthly_vip";
                } else {
                    mSelectedSubscriptionPeriod = "com.fast.cleaner.yearly_vip";
                }
            }
        });
        // sync the selected period with the initially checked button
        if(R.id.qm == radioGroup.getCheckedRadioButtonId()){
            mSelectedSubscriptionPeriod = "com.fast.cleaner.monthly_vip";
        } else {
            mSelectedSubscriptionPeriod = "com.fast.cleaner.yearly_vip";
        }

        // Prices come from stored settings; when a price is empty, its button shows only the plan
        // label.
        String monthPrice = SettingsStore.getString("key_month_price");
        String yearPrice = SettingsStore.getString("key_annual_price");

        CharSequence month = getString(R.string.kk);
        if (!TextUtils.isEmpty(monthPrice)) {
            // fakePrice returns null when no number can be parsed, and the raw price string is
            // shown instead.
            Spanned spanned = fakePrice(monthPrice);
            if (spanned != null) {
                month = TextUtils.concat(month, "\n", spanned);
            } else {
                month = TextUtils.concat(month, "\n", monthPrice);
            }
        }

        CharSequence year = getString(R.string.bm);
        if (!TextUtils.isEmpty(yearPrice)) {
            Spanned spanned = fakePrice(yearPrice);
            if (spanned != null) {
                year = TextUtils.concat(year, "\n", spanned);
            } else {
                year  = TextUtils.concat(year, "\n", yearPrice);
            }
        }
        monthlyButton.setText(month);
        annualButton.setText(year);

        // Checking the annual button fires the listener above, so the yearly product is the
        // default whatever the layout checks at first.
        radioGroup.check(R.id.ca);
        // A monthly subscriber gets an upgrade page: the monthly option is disabled, the button
        // text changes, and the old product id is kept so purchase() can pass it as the plan to
        // replace.
        if(VipManager.getInstance().isMonthlyVip()){
            mOldSubscription = "com.fast.cleaner.monthly_vip";
            monthlyButton.setEnabled(false);
            mBuyButton.setText(R.string.qm);
            EventTracker.logEvent("Show_Upgrade_Page");
        } else {
            EventTracker.logEvent("Enter_BuyVIP_Page");
        }
    }

    /**
     * Builds text showing the price followed by a second amount, which is the parsed number
     * divided by 0.7 and shown struck through, smaller and in another colour. For "$4.99", 4.99 /
     * 0.7 is about 7.128, formatted as "$7.13", giving "$4.99 $7.13" with the spans running from
     * index 5 to the end. Returns null when no run of digits or dots is found or the matched text
     * cannot be parsed.
     */
    private Spanned fakePrice(String price){
        try {
            // Matches the first run of digits and dots, so "US$ 12.50/mo" yields "12.50".
            final Pattern pattern = Pattern.compile("([\\d.])+");
            final Matcher matcher = pattern.matcher(price);
            if (matcher.find()) {
                String number = matcher.group();
                double val = Double.parseDouble(number);
                val = val  / 0.7f;
                // Removing the number leaves the surrounding text, for example "$" from "$4.99",
                // and that text is put in front of the new amount.
                String currency = price.replace(number, "");
                // String.format uses the default locale, so the decimal separator may come out as
                // a comma.
                String newVal = String.format("%s%.2f", currency, val);
                SpannableString spannableString = new SpannableString(price + " " + newVal);
                // All three spans start at price.length(), which is the space before the new
                // amount, and run to the end, so the original price keeps its normal look.
                spannableString.setSpan(new StrikethroughSpan(), price.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(0.7f), price.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dt)),
                        price.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableString;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onClick(View v) {
        // The buy button is the only view registered with this listener.
        if(v.getId() == R.id.ef) {
            if(TextUtils.isEmpty(mOldSubscription)){
                EventTracker.logEvent("Click_GetItNow_button");
            } else {
                EventTracker.logEvent("Click_Upgrade");
            }

            // A status of 0 defers the purchase to the setup listener, 1 buys now, and -1 only
            // logs the setup error.
            switch (mIabSetupStatus) {
                case 0:
                    mRequestPurchase = true;
                    break;
                case 1:
                    purchase();
                    break;
                case -1:
                    EventTracker.logEvent("Buy_VIP_Except","IabSetupError");
                    break;
            }
        }
    }

    private void purchase(){
        // A new payload nonce is generated for each purchase attempt and passed to the billing
        // flow.
        String payload = VipManager.getInstance().generatePayloadNonce();

        // Null when there is no subscription to replace; otherwise a one-element list holding the
        // old monthly product id.
        List<String> oldSkus = TextUtils.isEmpty(mOldSubscription) ? null :
                Collections.singletonList(mOldSubscription);

        try {
            mHelper.launchPurchaseFlow(this,
                    mSelectedSubscriptionPeriod, "subs",
                    oldSkus, RC_REQUEST,
                    new IabHelper.OnPurchaseFinishedListener() {
                        @Override
                        public void onPurchaseFinished(IabResult result, Purchase purchase) {
                            // mHelper is null after onDestroy, so a result that arrives after the
                            // screen is gone is ignored.
                            if (mHelper == null) return;
                            // VipManager decides whether the purchase counts as successful.
                            if (VipManager.getInstance().onPurchaseFinished(result, purchase)) {
                                // Whole days since install, found by dividing milliseconds by
                                // 86,400,000; for example, 2.5 days gives 2.
                                long days = (System.currentTimeMillis()
                                        - AppPrefs.getInstance(App.get()).getInstallTime()) / 86400000;
                                EventTracker.logEvent("Buy_VIP_Success", String.valueOf(days));

                                // Success clears the stored failure record by setting no plan name
                                // and a time of -1.
                                SettingsStore.putString("paid_failure_service", null);
                                SettingsStore.putLong("paid_failure_time", -1);

                                // go to success page
                                Intent intent = new Intent(VIPActivity.this, VIPResultActivity.class);
                                // This extra makes Back on VIPResultActivity open a fresh main
                                // screen.
                                intent.putExtra("purchased", true);
                                startActivity(intent);
                                finish();
                            } else {
                                // On failure the survey dialog opens and the failed plan's label
                                // and the current time are stored. An unknown product id leaves
                                // the previously stored plan name in place.
                                new PurchaseFailureDialog(VIPActivity.this).show();
                                if ("com.fast.cleaner.monthly_vip".equals(mSelectedSubscriptionPeriod)) {
                                    SettingsStore.putString("paid_failure_service", getString(R.string.kk));
                                } else if ("com.fast.cleaner.yearly_vip".equals(mSelectedSubscriptionPeriod)) {
                                    SettingsStore.putString("paid_failure_service", getString(R.string.bm));
                                }
                                SettingsStore.putLong("paid_failure_time", System.currentTimeMillis());
                            }
                        }
                    }, payload);
        } catch (Exception e) {
            // Any exception from launching the flow is only logged, with its message as the event
            // value.
            EventTracker.logEvent("Buy_VIP_Except",e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        try {
            // Pass on the activity result to the helper for handling
            if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Destroying helper.");

        try {
            if (mHelper != null) {
                // Disposing of the helper and then nulling mHelper is what makes the purchase
                // listener return early for late results.
                mHelper.dispose();
                mHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The dot at the selected page position gets the selected image, and every other dot is
        // reset.
        for (int i = 0; i < dotViews.length; i++) {
            if (i != position) {
                dotViews[i].setImageResource(R.drawable.dm);
            } else {
                dotViews[i].setImageResource(R.drawable.dn);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
