/*
 * Shows the result screen after a cleaning, boosting, CPU-cooling or other task, laid out
 * according to the integer type passed in the launching intent. onCreate runs in a fixed order:
 * handleIntent reads the extras, then initActionBar and initUI branch on mType to fill the header,
 * choose the menu and set mCurrentType, and setupCards uses that type once the header animation is
 * posted. For the CPU types, a shared countdown timer calls back into onTimerChangeListener. When
 * the countdown ends, that listener reads a fresh temperature and stores it under the
 * cpu_cool_temp preference, which initUI also reads and writes. Unless the user is VIP, an
 * interstitial is loaded on entry, and within the page's show limit it is shown on back press
 * instead of returning to the main screen.
 */
package com.fast.clean.modules.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.widget.NestedScrollView;

import be.cr.adloader.ResultPageAdManager;
import be.cr.adloader.CpuTemperatureReader;
import be.cr.adloader.CardType;
import be.cr.adloader.EnterCounter;
import be.cr.adloader.ScoreDialog;
import be.cr.adloader.NativeAdCardModel;
import be.cr.adloader.BatteryTotal;
import be.cr.adloader.ResultCard;
import be.cr.adloader.TaskRunner;
import be.cr.adloader.DensityUtil;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.ConsentPrefs;
import io.reactivex.functions.Consumer;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdListener2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.internal.bean.AdConfig;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.cpuCooling.CpuCoolingTimer;
import com.fast.clean.modules.phoneBoost.PhoneOptimizeActivity;
import com.fast.clean.modules.powerBoost.SuperBoostActivity;
import com.fast.clean.modules.powerOptimize.activities.PowerOptimizeActivity;
import com.fast.clean.modules.result.view.BatteryCardInfoView;
import com.fast.clean.modules.result.view.BatteryCardTotalView;
import com.fast.clean.modules.result.view.FunctionCardView;
import com.fast.clean.util.AppPrefs;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FontUtil;
import com.fast.clean.util.ShortcutUtil;
import com.fast.clean.util.SizeUtil;
import com.fast.common.App;
import com.fast.common.base.BaseActivity;
import com.fast.common.config.ConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * TAG, used in the log calls, is not declared in this class, so it comes from a supertype.
 */
public class ResultActivity extends BaseActivity {

    /**
     * The size extra is read in two ways. For the CPU types it holds the temperature drop as a
     * numeric string. For the other types it is shown as text, and for type 10 it is passed to
     * BatteryTotal.
     */
    public static final String INTENT_RESULT_TYPE = "resultType";
    public static final String INTENT_RESULT_SIZE = "resultSize";
    public static final String INTENT_RESULT_PERCENT = "resultPercent";
    /**
     * Parsed only when both this extra and the size extra are non-empty.
     */
    public static final String INTENT_RESULT_CURRENT_TEMP = "resultCurrentTemp";

    /**
     * Besides these constants, initUI, initActionBar and onOptionsItemSelected also branch on the
     * literal types 9 and 10. Type 0 is also the default in handleIntent and falls to the empty
     * default branch of initUI.
     */
    public static final int RESULT_TYPE_SUPER_BOOST = 1;
    public static final int RESULT_TYPE_STORAGE_CLEAN = 2;
    public static final int RESULT_TYPE_PHONE_BOOST = 3;
    public static final int CPU_TEMP_NUM = 4;
    public static final int CPU_JUST_OPTIMIZED = 5;
    public static final int CPU_CLEANED_APPS = 6;
    public static final int CPU_NO_APPS = 7;
    public static final int CPU_OK = 8;
    public static final int RESULT_TYPE_CPU = 0;

    private ImageView  mResultLogoView;
    private TextView   mTitleTextView;
    private TextView   mTotalSizeView;
    private TextView   mCoolTempTextView;
    private TextView   mCpuDropDownHint;
    private ImageView  mLogoImageView;
    private ImageView  mBackButton;
    private ImageView  ivGoTop;
    private FrameLayout mAdCardView1;
    private LinearLayout mCardLayout;
    private LinearLayout mInfoLayout;
    private FunctionCardView mFunctionCardView3;
    private FunctionCardView mFunctionCardView1;
    private FunctionCardView mFunctionCardView2;
    private BatteryCardInfoView  mBatteryCardInfoView;
    private BatteryCardTotalView mBatteryCardTotalView;
    private NestedScrollView mScrollView;
    private RelativeLayout   mCoolDownTempLayout;
    private View             mHeaderContentView;
    private ActionMenuView   mMenuView;
    private View             toolbar;

    /**
     * Set from the intent in handleIntent and changed to CPU_OK by the timer listener when the
     * countdown ends.
     */
    private int mType;
    /**
     * Assigned only in the onAdShown callback. onBackPressed shows it only while it is non-null
     * and not invalidated.
     */
    private Ad2 mIntAd;
    private String mSizeToClean;
    /**
     * These two heights drive the scroll fade: the end height is the default header height, and
     * the start height is that height minus the theme's action bar size.
     */
    private int mEndAnimHeight;
    private int mStartAnimHeight;
    /**
     * setupCards reads this, and getFunctionItems leaves out the card of this type.
     */
    private CardType mCurrentType = CardType.JUNK;
    private int securityNums;
    /**
     * Both fields stay 0 unless parsing succeeds. For example, a current temperature of 52 and a
     * drop of 7 give a stored post-cooling value of 45.
     */
    private int currentTemp;
    private int dropTemp;
    /**
     * Passed as the value of every page-entry analytics event.
     */
    private String source;

    /**
     * Created in setupCards. onDestroy releases the ad only when this is non-null.
     */
    private NativeAdCardModel adCardModel;

    @Override
    protected void onResume() {
        // Each resume posts a fresh 1.5 s delayed check on a Handler bound to the main thread. The
        // isFinishing guard stops a dialog from appearing on an activity that is closing.
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                showGpDialogIfNeeded();
                showAutoCleanDialogIfNeeded();
            }
        }, 1500);
    }

    private void showAutoCleanDialogIfNeeded() {
    }

    private void showGpDialogIfNeeded() {
        // The rating dialog is considered only when this package is installed on the device.
        if (AppPrefs.isPackageInstalled(App.get(), "com.android.vending")){
            show5starsDialog();
        }
    }

    /**
     * The enter counter is raised once per onCreate. The threshold comes from a configured array,
     * indexed by a stored score index. Showing the dialog resets the counter and moves to the next
     * array entry, so later prompts follow that entry's interval.
     */
    private void show5starsDialog() {
        ScoreDialog scoreDialog = new ScoreDialog(this);
        int enterTimes = EnterCounter.getEnterTimes(this);
        Logger2.debugTag("NewScoreDialog","enterTimes"+enterTimes);
        int[] index_gpScore_interval = ConfigManager.getInstance().getConfig().getGpScore().getIndex_gpScore_interval();
        boolean showGpScore = ConfigManager.getInstance().getConfig().getGpScore().isShowGpScore();
        int k = EnterCounter.getScoreIndex(this);
        // Clamps the stored index to the last entry. For example, with intervals {3, 5, 10} and
        // index 5, k becomes 2 and the threshold is 10.
        if (k >= index_gpScore_interval.length) {
            k = index_gpScore_interval.length - 1;
        }
        int withGpScore = index_gpScore_interval[k];
        boolean isRated = EnterCounter.isRated(this);
        // The dialog needs the threshold to be reached, the config flag to be on and no earlier
        // rating to be recorded.
        if(enterTimes >= withGpScore){
            if(showGpScore && !isRated){
                EnterCounter.setEnterTimes(this,0);
                scoreDialog.show();
                // The index may pass the array length here. The clamp above keeps later reads on
                // the last interval.
                k++;
                EnterCounter.setScoreIndex(this,k);
                EventTracker.reportEvent("Show_GP_Score");
            }
        }

    }


    /**
     * Ticks are posted to the UI thread before any view is touched.
     */
    private CpuCoolingTimer.CountdownListener onTimerChangeListener = new CpuCoolingTimer.CountdownListener() {
        @Override
        public void onTick(final int remainSeconds) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A positive value updates the hint with the remaining seconds. Zero or less
                    // ends the cooling wait.
                    if ((remainSeconds > 0)) {
                        mCpuDropDownHint.setText(Html.fromHtml(getString(R.string.es, remainSeconds)));
                    } else {
                        // Countdown finished: read the current temperature in the background
                        TaskRunner.fromCallable(new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                // Reads the CPU temperature off the calling thread. The result
                                // arrives in the consumer below.
                                return CpuTemperatureReader.getCpuTemperature();
                            }
                        }).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(final Integer integer) throws Exception {
                                Logger2.info("CPU_Result temp 60s integer=" + integer);
                                // A reading of zero or below hides the temperature text instead of
                                // showing a value.
                                if (integer <= 0) { mTotalSizeView.setVisibility(View.GONE); } else {
                                    mTotalSizeView.setVisibility(View.VISIBLE);
                                    // Returns 35 when nothing has been stored yet.
                                    int resultCpuTemp = PrefUtil.getInt("cpu_cool_temp", 35);
                                    Logger2.info("CPU_Result temp 60s resultCpuTemp=" + resultCpuTemp);
                                    // A negative stored value counts up from 0 to the new reading.
                                    // A stored value above the reading counts down; for example,
                                    // 45 stored and 41 read animate the converted 45 down to the
                                    // converted 41 over 600 ms. A stored value at or below the
                                    // reading leaves both the text and the preference unchanged.
                                    if (resultCpuTemp < 0) {
                                        PrefUtil.putInt("cpu_cool_temp", integer);
                                        ValueAnimator resultTempAnimator =
                                                ValueAnimator.ofInt(SizeUtil.convertTemp(0d), SizeUtil.convertTemp(integer)).setDuration(600);
                                        resultTempAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                int value = (int) animation.getAnimatedValue();
                                                mTotalSizeView.setText(value + SizeUtil.getTempUnit());
                                            }
                                        });
                                        resultTempAnimator.start();
                                    } else if (resultCpuTemp > integer) {
                                        PrefUtil.putInt("cpu_cool_temp", integer);
                                        ValueAnimator resultTempAnimator =
                                                ValueAnimator.ofInt(SizeUtil.convertTemp(resultCpuTemp),
                                                        SizeUtil.convertTemp(integer)).setDuration(600);
                                        resultTempAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                int value = (int) animation.getAnimatedValue();
                                                mTotalSizeView.setText(value + SizeUtil.getTempUnit());
                                            }
                                        });
                                        resultTempAnimator.start();
                                    }
                                }
                                // Runs after every branch, so the countdown is stopped once the
                                // reading has been handled.
                                CpuCoolingTimer.getInstance().stopCountdown();
                            }
                        });
                        // These steps run right away, before the background temperature read
                        // returns.
                        mType = CPU_OK;
                        mCpuDropDownHint.setText(Html.fromHtml(getString(R.string.et)));

                        EventTracker.reportEvent("Enter_CPUCool_Result_B");
                    }
                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. findViews must come before any view use, handleIntent before the two
        // methods that branch on mType, and initUI before initTransitionAnim, because initUI sets
        // the mCurrentType that setupCards reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg);
        findViews();
        handleIntent();
        initActionBar();
        initUI();
        initTransitionAnim();
        if (!App.isVIP()) {
            loadIntAd();
        }
        EventTracker.reportEventWithValue("Enter_Result_Page", source);
        // This increment is what show5starsDialog compares against its threshold on the delayed
        // resume check.
        EnterCounter.setEnterTimes(this,EnterCounter.getEnterTimes(this)+1);
        // The consent event is reported at most once per install. A flag in the consent
        // preferences records that it was sent.
        if (AdManager.getInstance().hasUserConsent()){
            if (!ConsentPrefs.getInstance().getBoolean("gdpr_event",false)) {
                EventTracker.reportEvent("GDPR_Consent_Granted");
                ConsentPrefs.getInstance().putBoolean("gdpr_event",true);
                Logger2.info("GDPR_Consent_Granted");
            }

        }
    }

    private void loadIntAd() {
        // Reads the interstitial placement from the remote config.
        final String placement = ConfigManager.getInstance().getConfig().getPlacements().result_int.placement;
        AdManager.getInstance().loadAd(placement, new AdListener2() {
            @Override
            public void onAdShown(Ad2 ad, boolean reopenApp) {
                // Keeps the ad delivered through this callback for onBackPressed.
                mIntAd = ad;
            }

            @Override
            public void onAdLoaded(AdConfig.AdUnit adUnit) {
                AdManager.getInstance().loadAd(placement, null);
                EventTracker.startMainActivity(ResultActivity.this);
                ResultActivity.this.finish();
            }
        });
    }

    private void initTransitionAnim() {
        // Posting waits until mInfoLayout has been laid out, so its layout params and the screen
        // size are ready to use.
        mInfoLayout.post(new Runnable() {
            @Override
            public void run() {
                // On devices not flagged as low performance, the header starts at full screen
                // height and shrinks to the R.dimen.la height over 500 ms with a 1.2 overshoot.
                if (!EventTracker.isLowPerformance()) {
                    // Start with a full-screen header and shrink it to its normal height
                    ViewGroup.LayoutParams params = mInfoLayout.getLayoutParams();
                    params.height = DensityUtil.getScreenSize().y;
                    mInfoLayout.setLayoutParams(params);
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(mInfoLayout.getLayoutParams().height,
                            getResources().getDimensionPixelSize(R.dimen.la));
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            int value = (Integer) animation.getAnimatedValue();
                            ViewGroup.LayoutParams params1 = mInfoLayout.getLayoutParams();
                            // Each frame writes the height back through setLayoutParams so a
                            // relayout is requested.
                            params1.height = value;
                            mInfoLayout.setLayoutParams(params1);
                        }
                    });

                    valueAnimator.setInterpolator(new OvershootInterpolator(1.2f));
                    valueAnimator.setDuration(500).start();
                }



                // Called from inside the posted runnable whether or not the animation ran, so the
                // cards are always set up after layout.
                setupCards();

            }

        });

    }

    private void findViews() {
        mResultLogoView = (ImageView) findViewById(R.id.ud);
        mTotalSizeView = (TextView) findViewById(R.id.a11);
        mInfoLayout = (LinearLayout) findViewById(R.id.wu);
        mCpuDropDownHint = (TextView) findViewById(R.id.g8);
        // Applies the app font to the big result number or text.
        mTotalSizeView.setTypeface(FontUtil.getTypeface());

        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mLogoImageView = (ImageView) findViewById(R.id.pc);
        mBackButton = (ImageView) findViewById(R.id.d2);
        mCoolDownTempLayout = (RelativeLayout) findViewById(R.id.v8);
        mCoolTempTextView = (TextView) findViewById(R.id.a2g);
        mCardLayout = (LinearLayout) findViewById(R.id.eq);
        mMenuView = (ActionMenuView) findViewById(R.id.qa);
        mHeaderContentView = findViewById(R.id.jo);

        mAdCardView1 = (FrameLayout) findViewById(R.id.ba);
        mFunctionCardView1 = (FunctionCardView) findViewById(R.id.j5);
        mFunctionCardView2 = (FunctionCardView) findViewById(R.id.j6);
        mFunctionCardView3 = (FunctionCardView) findViewById(R.id.j7);
        mBatteryCardInfoView = (BatteryCardInfoView) findViewById(R.id.d_);
        mBatteryCardTotalView = (BatteryCardTotalView) findViewById(R.id.da);

        // The header's back image goes through the same path as the system back key, so it also
        // gets the interstitial check.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
    }

    private void initActionBar() {
        // Depends on mType, so handleIntent must have run first.
        toolbar = findViewById(R.id.a0o);

        int defaultHeight = getResources().getDimensionPixelSize(R.dimen.la);
        TypedArray ta = getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.actionBarSize
        });
        // For example, with a 200 px header and a 56 px action bar, the start height is 144 and
        // the end height is 200.
        mStartAnimHeight = defaultHeight - ta.getDimensionPixelSize(0, 0);
        mEndAnimHeight = defaultHeight;
        // Returns the styled attributes array to the theme once the value is read.
        ta.recycle();
        // Type 10 hides the header in initUI, so the toolbar is fully opaque from the start.
        if (mType == 10) {
            toolbar.setAlpha(1f);
        } else {
            // Fade the toolbar in and the header out while scrolling
            toolbar.setAlpha(0f);
            mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // With the heights above, a scrollY of 72 gives a toolbar alpha of 0.36 and a
                    // header alpha of 1 - 0.5 * 1.2 = 0.4. The header fades out fully at a scroll
                    // of 120 px.
                    toolbar.setAlpha(mScrollView.getScrollY() * 1f / mEndAnimHeight);
                    mHeaderContentView.setAlpha(1 - mScrollView.getScrollY() * 1f / mStartAnimHeight * 1.2f);
                }
            });
        }

        // The menu is inflated straight into the ActionMenuView's own menu rather than into an
        // options menu.
        MenuBuilder menuBuilder = (MenuBuilder) mMenuView.getMenu();
        // Sends item clicks to onOptionsItemSelected so the shortcut and home items are handled in
        // one place.
        mMenuView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        int resId = -1;
        // Types with no menu resource leave resId at -1, and the menu view is hidden below.
        switch (mType) {
            case RESULT_TYPE_PHONE_BOOST:
            case RESULT_TYPE_SUPER_BOOST:
                resId = R.menu.d;
                break;
            case 9:
                resId = R.menu.e;
                break;
            case 10:
                resId = R.menu.f;
                break;
        }
        if (resId != -1) {
            getMenuInflater().inflate(resId, menuBuilder);
        } else {
            mMenuView.setVisibility(View.GONE);
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        mType = intent.getIntExtra(INTENT_RESULT_TYPE, 0);
        mSizeToClean = intent.getStringExtra(INTENT_RESULT_SIZE);
        Logger2.debug("mSizeToClean "+mSizeToClean);
        securityNums = intent.getIntExtra("securityProblems",0);
        source = intent.getStringExtra("source");
        Logger2.debugTag(TAG,source);
        String resultCurrentTemp =  intent.getStringExtra(INTENT_RESULT_CURRENT_TEMP);
        // If the first value parses and the second does not, currentTemp keeps the parsed value
        // and dropTemp stays 0.
        if(!TextUtils.isEmpty(resultCurrentTemp)&&!TextUtils.isEmpty(mSizeToClean)){
            try {
                currentTemp = Integer.valueOf(resultCurrentTemp);
                dropTemp =Integer.valueOf(mSizeToClean);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
    }

    private void initUI() {
        // This one timestamp is stored under the feature's time key, but only on paths where a
        // result was achieved.
        final long now = System.currentTimeMillis();
        switch (mType) {
            case CPU_JUST_OPTIMIZED:
            case CPU_NO_APPS:
            case CPU_CLEANED_APPS:
            case CPU_TEMP_NUM:
                Logger2.info("CPUResult===" + String.format("%s,%s",currentTemp,dropTemp));
                mLogoImageView.setImageResource(R.drawable.j6);
                mTitleTextView.setText(R.string.ev);
                mResultLogoView.setImageResource(R.drawable.lp);
                mCpuDropDownHint.setVisibility(View.VISIBLE);
                // A countdown that has already run out is stopped before being started again
                // further down.
                if (CpuCoolingTimer.getInstance().getRemainSeconds() <= 0) { CpuCoolingTimer.getInstance().stopCountdown(); }
                if (mType == CPU_TEMP_NUM) {
                    mTotalSizeView.setText(SizeUtil.formatTemp(currentTemp));
                    // Stores the post-cooling temperature that the timer listener and later visits
                    // compare against.
                    PrefUtil.putInt("cpu_cool_temp", (currentTemp - dropTemp));
                    PrefUtil.putLong("cpu_time", now);
                    mCoolDownTempLayout.setVisibility(View.VISIBLE);
                    int realPreciseTemp =  SizeUtil.convertTemp(currentTemp - dropTemp);
                    // The drop is worked out in display units, as converted current minus
                    // converted post-cooling value, so it matches the numbers shown. For example,
                    // 52 and a drop of 7 show "-7" when no unit conversion applies.
                    int cooledTemp = SizeUtil.convertTemp(currentTemp) - realPreciseTemp;
                    mCoolTempTextView.setText("-" + cooledTemp + SizeUtil.getTempUnit());
                    startDropTempAnimator();
                    EventTracker.reportEvent("Enter_CPUCool_Result_A");
                } else if (mType == CPU_JUST_OPTIMIZED) {
                    int lastCpuTemp = PrefUtil.getInt("cpu_cool_temp", 35);
                    mTotalSizeView.setText(SizeUtil.formatTemp(lastCpuTemp));
                    EventTracker.reportEvent("Enter_CPUCool_Result_D");
                } else if (mType == CPU_CLEANED_APPS) {
                    PrefUtil.putLong("cpu_time", now);
                    int cpuTemp = PrefUtil.getInt("cpu_cool_temp", 35);
                    // A non-positive stored temperature sets the timer to zero, so the countdown
                    // ends at once and a fresh reading is taken.
                    if (cpuTemp <= 0) { CpuCoolingTimer.getInstance().setRemainSeconds(0); }
                    mTotalSizeView.setText(SizeUtil.formatTemp(cpuTemp));
                    EventTracker.reportEvent("Enter_CPUCool_Result_C");
                } else if (mType == CPU_NO_APPS) {
                    int cpuTemp = PrefUtil.getInt("cpu_cool_temp", 35);
                    if (cpuTemp <= 0) { CpuCoolingTimer.getInstance().setRemainSeconds(0); }
                    mTotalSizeView.setText(SizeUtil.formatTemp(cpuTemp));
                    EventTracker.reportEvent("Enter_CPUCool_Result_E");
                }

                // The hint shows the seconds left only while positive. The listener is then
                // registered before the countdown is started.
                int remainSeconds = CpuCoolingTimer.getInstance().getRemainSeconds();
                if ((remainSeconds > 0)) {
                    mCpuDropDownHint.setText(Html.fromHtml(getString(R.string.es, remainSeconds)));
                }
                CpuCoolingTimer.getInstance().setListener(onTimerChangeListener);
                CpuCoolingTimer.getInstance().startCountdown();
                mCurrentType = CardType.CPU;
                EventTracker.reportEventWithValue("Enter_CPUCooler_Result_Page",source);
                break;
            case RESULT_TYPE_STORAGE_CLEAN:
                mLogoImageView.setImageResource(R.drawable.k9);
                mTitleTextView.setText(getString(R.string.j6));
                mResultLogoView.setImageResource(R.drawable.lq);
                // An empty size means nothing was cleaned, so a different logo and message are
                // shown.
                if (TextUtils.isEmpty(mSizeToClean)) {
                    mResultLogoView.setImageResource(R.drawable.ni);
                    mTotalSizeView.setText(R.string.e3);
                    EventTracker.reportEvent("Enter_CleanRubbish_Result_B");
                } else {
                    PrefUtil.putLong("junk_time", now);
                    mTotalSizeView.setText(getResources().getString(R.string.o3) + "  "+mSizeToClean);
                    EventTracker.reportEvent("Enter_CleanRubbish_Result_A");
                }
                mCurrentType = CardType.JUNK;
                EventTracker.reportEventWithValue("Enter_CleanRubbish_Result_Page",source);
                break;
            case RESULT_TYPE_PHONE_BOOST:
                mLogoImageView.setImageResource(R.drawable.k8);
                mTitleTextView.setText(getString(R.string.mp));
                mResultLogoView.setImageResource(R.drawable.lr);

                if (TextUtils.isEmpty(mSizeToClean)) {
                    mResultLogoView.setImageResource(R.drawable.ni);
                    mTotalSizeView.setText(R.string.dg);
                    EventTracker.reportEvent("Enter_PhoneBoost_Result_B");
                } else {
                    PrefUtil.putLong("phone_boost_time", now);
                    mTotalSizeView.setText(mSizeToClean);
                    EventTracker.reportEvent("Enter_PhoneBoost_Result_A");
                }


                mCurrentType = CardType.PHONE_BOOST;
                EventTracker.reportEventWithValue("Enter_PhoneBoost_Result_Page",source);
                break;
            case RESULT_TYPE_SUPER_BOOST:
                mLogoImageView.setImageResource(R.drawable.k8);
                mTitleTextView.setText(getString(R.string.j7));
                mResultLogoView.setImageResource(R.drawable.ls);
                if (TextUtils.isEmpty(mSizeToClean)) {
                    mTotalSizeView.setText(getString(R.string.dh).replace("\n", ""));

                } else {
                    PrefUtil.putLong("super_boost_time", now);

                    // Enlarge the freed size inside the message
                    SpannableString ss3 = new SpannableString(Html.fromHtml(getString(R.string.lr, mSizeToClean).replace("<br/>", " ")));
                    RelativeSizeSpan rsb = new RelativeSizeSpan(1.2f);
                    int startIndex = ss3.toString().indexOf(mSizeToClean);
                    if(startIndex>=0&&startIndex<ss3.length()){
                        ss3.setSpan(rsb, startIndex, startIndex + mSizeToClean.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mTotalSizeView.setText(ss3);
                }
                mCurrentType = CardType.POWER_BOOST;


                EventTracker.reportEventWithValue("Enter_SuperBoost_Result_Page",source);
                break;
            case 9:
                mCurrentType = CardType.SECURITY;
                mTitleTextView.setText(R.string.os);
                Logger2.debugTag("security", securityNums);
                // Zero problems shows a different icon and message instead of a count.
                if (securityNums == 0) {
                    mResultLogoView.setVisibility(View.VISIBLE);
                    mResultLogoView.setImageResource(R.drawable.ni);
                    mTotalSizeView.setText(R.string.kh);
                } else {
                    mResultLogoView.setImageResource(R.drawable.nk);
                    mTotalSizeView.setText(securityNums + " " + getResources().getString(R.string.o7));
                }
                EventTracker.reportEventWithValue("Enter_Security_Result_Page",source);
                break;
            case 10:
                mInfoLayout.setVisibility(View.GONE);


                // Place the cards right below the toolbar
                mCardLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams1 =
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Posting lets the toolbar be measured first. The top margin is the
                        // toolbar height plus 10 dp.
                        layoutParams1.setMargins(0, toolbar.getHeight() + DensityUtil.dpToPx(App.get(), 10), 0, 0);
                        mCardLayout.setLayoutParams(layoutParams1);
                    }
                });

                EventTracker.reportEventWithValue("Enter_PowerOptimization_Result_Page",source);
                mCurrentType = CardType.BATTERY;
                break;
            default:
                break;
        }
    }

    private void setupCards() {
        String placement = ConfigManager.getInstance().getConfig().getPlacements().result_native.placement;
        // Falls back to the name "result_native" when the config gives no placement.
        adCardModel = new NativeAdCardModel(TextUtils.isEmpty(placement)?"result_native":placement);
        adCardModel.loadInto(mAdCardView1, AdSize2.fluidBanner);
        // Only type 10 swaps the info card for the total card built from the size extra.
        if (mCurrentType == CardType.BATTERY) {
            BatteryTotal batteryTotal = new BatteryTotal(this, mSizeToClean);
            mBatteryCardTotalView.setData(batteryTotal);
            mBatteryCardTotalView.setVisibility(View.VISIBLE);
            mBatteryCardInfoView.setVisibility(View.GONE);
        }

        final long startTime = System.currentTimeMillis();
        // The card list is built off the UI thread and then delivered back on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ResultCard> list = getFunctionItems(mCurrentType);
                // Show the cards no earlier than 500 ms after setup started
                long stayDelay = 500 - (System.currentTimeMillis() - startTime);
                if (stayDelay > 0) {
                    SystemClock.sleep(stayDelay);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getFunctionItems can return up to three cards, but only the first is
                        // placed, in mFunctionCardView1.
                        if (list.size() > 0) {
                            mFunctionCardView1.setItem(list.get(0));
                            mFunctionCardView1.setVisibility(View.VISIBLE);

                                if (list.get(0).getType() == CardType.APP_MANAGER
                                    || list.get(0).getType() == CardType.BIG_FILE) {
                                        // Preloads an adaptive banner for the app-manager and
                                        // big-file cards, with "app_banner" as the fallback
                                        // placement name.
                                        String placement = ConfigManager.getInstance().getConfig().getPlacements().app_banner.placement;
                                        AdManager.getInstance().preloadAd(TextUtils.isEmpty(placement)?"app_banner":placement, AdSize2.adaptiveBanner, null);

                                }

                        }
                    }
                });
            }
        }).start();
    }

    // Picks up to two red cards first, then fills with other visible cards in random order
    private List<ResultCard> getFunctionItems(CardType type) {
        // Every card type except the current one is built with 1 as the second argument. Visible
        // red cards are picked in ordinal order, up to two. If fewer than two are found, visible
        // non-red cards from the shuffled list fill the result up to three. So one red card can
        // lead to three cards in total, while two red cards stop the list at two.
        List<ResultCard> items = new ArrayList<>();

        List<ResultCard> mediumCards = new ArrayList<>();
        int configCount = CardType.values().length;
        Logger2.info("functionCardNum = " + configCount);
        for (int i = 0; i < configCount; i++) {
            // Skips the card of the feature the user just finished.
            if (i == type.ordinal()) { continue; }
            CardType cardType = CardType.fromOrdinal(i);
            ResultCard card = new ResultCard(cardType, 1);
            mediumCards.add(card);
            if (card.isVisible() && card.getPriority() == FunctionCardView.CardColor.RED && items.size() < 2) {
                items.add(card);
            }
        }

        if (items.size() < 2) {
            Collections.shuffle(mediumCards);
            for (ResultCard card : mediumCards) {
                if (card.isVisible() && card.getPriority() != FunctionCardView.CardColor.RED
                        && items.size() < 3) {
                    items.add(card);
                }
            }
        }
        // The final shuffle also randomizes which red card lands first and becomes the displayed
        // card.
        Collections.shuffle(items);


        return items;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Creates a home-screen shortcut to the activity for the current type. The bundle
            // carries the package name, the target class name and a from_shortcut flag. The toast
            // below appears for every type, including those not matched by the inner switch.
            case R.id.aw:

                final PackageManager pm = App.get().getPackageManager();
                ApplicationInfo ai;
                try {
                    ai = pm.getApplicationInfo(App.get().getPackageName(), 0);
                    Bundle bundle = new Bundle();
                    bundle.putString("packageName", ai.packageName);
                    bundle.putBoolean("from_shortcut", true);
                    String shortcutTitle;
                    Bitmap shortcutIcon;
                    switch (mType) {
                        case RESULT_TYPE_SUPER_BOOST:
                            shortcutTitle = App.get().getString(R.string.f5);
                            shortcutIcon = BitmapFactory.decodeResource(App.get().getResources(), R.drawable.no);
                            bundle.putString("className", SuperBoostActivity.class.getName());
                            ShortcutUtil.createShortcut(App.get(), shortcutTitle, shortcutIcon, SuperBoostActivity.class, bundle);

                            EventTracker.reportEvent("Create_Hibernate");
                            break;
                        case RESULT_TYPE_PHONE_BOOST:
                            shortcutTitle = App.get().getString(R.string.f4);
                            shortcutIcon = BitmapFactory.decodeResource(App.get().getResources(), R.drawable.nn);
                            bundle.putString("className", PhoneOptimizeActivity.class.getName());
                            ShortcutUtil.createShortcut(App.get(), shortcutTitle, shortcutIcon, PhoneOptimizeActivity.class, bundle);
                            EventTracker.reportEvent("Create_Boost");
                            break;
                        case 10:
                            shortcutTitle = App.get().getString(R.string.f6);
                            shortcutIcon = BitmapFactory.decodeResource(App.get().getResources(), R.drawable.np);
                            bundle.putString("className", PowerOptimizeActivity.class.getName());
                            ShortcutUtil.createShortcut(App.get(), shortcutTitle, shortcutIcon, PowerOptimizeActivity.class, bundle);
                            EventTracker.reportEvent("Click_Optimize");
                            break;
                    }
                    Toast.makeText(App.get(), R.string.f7, Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // After the break, control falls through to the super implementation.
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The show-chance event is reported on every back press, whether or not an ad is shown.
        EventTracker.reportEvent("showchance_resultint");

        // The page manager decides whether the ad is allowed. When it is shown, the activity stays
        // open, and the show is recorded before display.
        if (ResultPageAdManager.getInstance().canShowResultPage()){
            if (mIntAd != null && !mIntAd.isInvalidated()){
                ResultPageAdManager.getInstance().recordResultPageShow();
                String label = ConfigManager.getInstance().getConfig().getPlacements().result_int.label;
                mIntAd.show(label);
                return;
            }
        }

        // Without a usable ad, the user goes to the main screen and this page closes.
        EventTracker.startMainActivity(this);
        finish();
    }

    private void startDropTempAnimator() {
        // Waits for layout so getTop returns the real position.
        mCoolDownTempLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the animation is set up only once.
                mCoolDownTempLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int top = mCoolDownTempLayout.getTop();
                // Moves the drop badge up by its own top, which brings it to the top of its
                // parent, while fading it out over one second. It is made GONE when the fade ends.
                ObjectAnimator iconResultTempTransAnim = ObjectAnimator.ofFloat(mCoolDownTempLayout, "translationY", -top).setDuration(1000);
                ObjectAnimator iconResultTempTransAlpha =
                        ObjectAnimator.ofFloat(mCoolDownTempLayout, "alpha", 1f, 0f).setDuration(1000);
                iconResultTempTransAlpha.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        super.onAnimationEnd(animation);
                        mCoolDownTempLayout.setVisibility(View.GONE);
                    }
                });

                // Counts the big number down from the converted current temperature to the
                // converted post-cooling value.
                int realPreciseTemp =  SizeUtil.convertTemp(currentTemp - dropTemp);
                ValueAnimator resultTempAnimator =
                        ValueAnimator.ofInt(SizeUtil.convertTemp(currentTemp), realPreciseTemp).setDuration(1000);
                resultTempAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        mTotalSizeView.setText(value + SizeUtil.getTempUnit());
                    }
                });

                AnimatorSet set = new AnimatorSet();
                set.playTogether(iconResultTempTransAnim, iconResultTempTransAlpha);
                // The count-down starts when the translation ends. With the 600 ms start delay,
                // that is 1.6 s after start is called.
                set.play(resultTempAnimator).after(iconResultTempTransAnim);
                set.setStartDelay(600);
                set.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad by its key through the loader's manager and empties its
        // container.
        super.onDestroy();
        if (adCardModel != null) {
            be.cr.adloader.AdManager.getInstance().destroyAd(adCardModel.getAdKey());
            mAdCardView1.removeAllViews();
            mAdCardView1 = null;
        }
        // Clears the timer's listener so the shared timer no longer calls back into this activity.
        onTimerChangeListener = null;
        CpuCoolingTimer.getInstance().clearListener();
    }

    private void startArrowAnim() {
        ivGoTop.setVisibility(View.VISIBLE);
        // Moves the arrow up by its own height over 300 ms. It reverses on each repeat, and five
        // repeats give six passes in 1.8 s, ending back at rest.
        TranslateAnimation upImgAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                -1f);
        upImgAnim.setDuration(300);
        upImgAnim.setRepeatMode(Animation.REVERSE);
        upImgAnim.setRepeatCount(5);
        upImgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        });
        ivGoTop.startAnimation(upImgAnim);
    }

    private void showHLGAD(){

        // Cycles a stored counter from 0 to the configured count minus one. For example, with a
        // count of 3, the counter goes 0 to 1, 1 to 2, then 2 back to 0.
        int showHLGCount = ConfigManager.getInstance().getConfig().getInterval().getShowHLGIntervalCount();
        int currentShowResultUICount = PrefUtil.getInt("show_booster_result_activity_count", 0);
        Logger2.debugTag(TAG, "HLG----->" + String.format("showHLGCount=%d, currentShowResultUICount" + "=%d",
                showHLGCount, currentShowResultUICount));
        if (currentShowResultUICount == (showHLGCount-1)) {
            PrefUtil.putInt("show_booster_result_activity_count", 0);
        } else {
            Logger2.warn(TAG, "HLG-----> currentShowResultUICount:", currentShowResultUICount);
            PrefUtil.putInt("show_booster_result_activity_count", ++currentShowResultUICount);
        }
    }
}
