/*
 * Runs the battery-saver screen: it reads battery data from the intent or the app's latest
 * snapshot, starts loading the result native ad, and adds PowerCheckFragment. If the last run
 * falls within the configured saver interval and the build is not debug, it replays the saved gain
 * through ConsumingFinishFragment after one second; otherwise the check fragment's callback stores
 * the new gain and time. Both paths open ResultActivity with result type 10 and the source extra,
 * then finish, which logs a leave event. parseIntent keeps source updated from onCreate and
 * onNewIntent.
 */
package com.fast.clean.modules.powerOptimize.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import be.cr.adloader.AdManager;
import be.cr.adloader.BatteryInfo;
import be.cr.adloader.Logger2;
import be.cr.adloader.Placeholders;

import com.fast.adlibrary.AdSize2;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.MainApp;
import com.fast.clean.modules.powerOptimize.fragment.ConsumingFinishFragment;
import com.fast.clean.modules.powerOptimize.fragment.PowerCheckFragment;
import com.fast.clean.modules.powerOptimize.manager.PowerOptimizePrefs;
import com.fast.clean.modules.result.ResultActivity;
import com.fast.clean.uibase.SUPOBaseActivity;
import com.fast.clean.util.EventTracker;
import com.fast.common.App;
import com.fast.common.base.BaseFragment;
import com.fast.common.config.ConfigFacade;
import com.safedk.android.utils.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * The Power Optimization Interface
 *
 */
public class PowerOptimizeActivity extends SUPOBaseActivity {

    private static final String TAG = "PowerOptimizationActivity";

    /**
     * Built as a field, so it binds to the main thread's looper and the one-second post runs
     * there.
     */
    private Handler handler = new Handler();

    /*
     * Checks the battery level display
     */
    private PowerCheckFragment powerCheckFragment;

    /*
     * Shown after the optimization has finished
     */
    private ConsumingFinishFragment consumingFinishFragment;

    /*Usage Time Starts
     * */
    private int increaseHour;

    private int increaseMin;

    /**
     * Minutes of battery left, from loadData; the fresh path adds the gain to it before saving.
     */
    private int availableTime;

    /*Usage Time Ends*/

    private ImageView ivToolbarMenu;

    /**
     * Optimization source currently
     */
    private String source;
    private BatteryInfo batteryInfo;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.log("myfragment", "PowerOptimizationActivity onCreate savedInstanceState " + savedInstanceState);

        parseIntent(getIntent());
        loadData();


        // Uses the configured placement name for the result native ad, falling back to
        // "result_native" when it is null or empty, and starts loading it in the fluid banner size
        // before any fragment is shown.
        String resultType = ConfigFacade.getInstance().getAppConfig().getPlacements().result_native.placement;
        if (TextUtils.isEmpty(resultType))
            resultType = "result_native";
        AdManager.getInstance().loadAd(resultType, AdSize2.fluidBanner);

        // On recreation the fragment manager restores the added fragments itself, so adding them
        // again would stack a second copy.
        if (savedInstanceState == null) {
            loadFragment();
        }
        EventTracker.track("Show_PowerOptimization_Optimize");
    }

    @Override protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ap, container, false);
    }

    @Override protected void onCreateToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.j1);
        toolbar.setLogo(R.drawable.lu);
        // The menu icon at the toolbar's end opens the whitelist of apps the saver leaves running.
        ivToolbarMenu = new ImageView(this);
        ivToolbarMenu.setImageResource(R.drawable.power_whitelist_menu);
        ivToolbarMenu.setContentDescription(getString(R.string.kg));
        ivToolbarMenu.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                safeStartActivity(PowerOptimizeActivity.this, new Intent(PowerOptimizeActivity.this, IgnoreListSaveActivity.class));
            }
        });
        toolbar.addView(ivToolbarMenu, new Toolbar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private void loadData() {
        // Setting the class loader lets the BatteryInfo parcelable unmarshal from the extras;
        // without that extra it works on a clone of the app's latest snapshot, and keeps the
        // shared object itself only if cloning throws.
        getIntent().setExtrasClassLoader(getClassLoader());
        batteryInfo = getIntent().getParcelableExtra("batteryInfo");

        if (batteryInfo == null) {
            try {
                batteryInfo = (BatteryInfo) MainApp.getMostRecentBatteryInfo().clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                batteryInfo = MainApp.getMostRecentBatteryInfo();
            }
        }

        if (batteryInfo != null) {
            // Index 0 of getTimeParts feeds the hours and index 1 the minutes; with no battery
            // data all three values stay 0.
            increaseHour = batteryInfo.getTimeParts().get(0);
            increaseMin = batteryInfo.getTimeParts().get(1);
            availableTime = batteryInfo.getAvailableMinutes();
        }
    }

    private void loadFragment() {

        long interval = ConfigFacade.getInstance().getAppConfig().getInterval().getBatterySaver().getSaverInterval();
        // The interval is compared with milliseconds since the last recorded run: with an interval
        // of 600000, a run 300000 ms ago takes this branch and one 900000 ms ago runs again. Debug
        // builds always run afresh.
        if (!MainApp.APP_DEBUG && (System.currentTimeMillis() - PowerOptimizePrefs.getLastExecutionTime()) <= interval) {
            //Optimized within the interval: show the finished state directly
            increaseHour = PowerOptimizePrefs.getImproveHours();
            increaseMin = PowerOptimizePrefs.getImproveMinutes();
            handler.postDelayed(new Runnable() {
                @Override public void run() {

                    consumingFinishFragment = ConsumingFinishFragment.newInstance(true, increaseHour, increaseMin, new ConsumingFinishFragment.AnimEndCallback() {

                        @Override public void onAnimationEnd() {
                            String finalText = getResources().getString(R.string.cl);
                            Intent optimizeFinished =
                                    new Intent(App.get(), ResultActivity.class);
                            optimizeFinished.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            optimizeFinished.putExtra("resultType", 10);
                            optimizeFinished.putExtra("resultSize", finalText);
                            optimizeFinished.putExtra("source", source);
                            safeStartActivity(PowerOptimizeActivity.this, optimizeFinished);
                            if (!EventTracker.isAnimationEnabled()) {
                                overridePendingTransition(0, 0);
                            }
                            PowerOptimizeActivity.this.finish();
                        }
                    });

                    switchFragment(consumingFinishFragment, powerCheckFragment);
                }
            }, 1000);

            // The check fragment is added at once and its callback does nothing here; the delayed
            // runnable swaps it for the finished fragment a second later.
            powerCheckFragment = PowerCheckFragment.newInstance(new PowerCheckFragment.CheckCallback() {
                @Override public void onTimeEstimated(int hour, int minute) {

                }
            }, batteryInfo);
            switchFragment(powerCheckFragment, null);

        } else {

            //Run the optimization and record the gained time
            powerCheckFragment = PowerCheckFragment.newInstance(new PowerCheckFragment.CheckCallback() {
                // The hour and minute passed in are ignored; the gain comes from the values
                // loadData set.
                @Override public void onTimeEstimated(int hour, int minute) {

                    PowerOptimizePrefs.recordExecutionTime();
                    // Saves available minutes plus the gain: 300 left with 1 h 20 min gained
                    // stores 300 + 80 = 380.
                    PowerOptimizePrefs.saveAvailablePower(availableTime + (increaseHour * 60 + increaseMin));
                    PowerOptimizePrefs.saveImproveTime(increaseHour, increaseMin);

                    // Posts an empty placeholder event on the default EventBus for any subscriber
                    // to react to the finished run.
                    EventBus.getDefault().post(new Placeholders.EmptyPlaceholder());
                    // Hours 0 with 45 minutes gives "45MIN"; 1 and 20 gives "1H 20Min", which is
                    // then joined after the prefix string with a space.
                    String result = increaseHour == 0 ? increaseMin + "MIN" : increaseHour + "H " + increaseMin + "Min";
                    String prefix = getResources().getString(R.string.pq);
                    Intent startIntent = new Intent(App.get(), ResultActivity.class);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startIntent.putExtra("resultType", 10);
                    startIntent.putExtra("resultSize", prefix + " " + result);
                    startIntent.putExtra("source", source);

                    safeStartActivity(PowerOptimizeActivity.this, startIntent);
                    if (!EventTracker.isAnimationEnabled()) {
                        overridePendingTransition(0, 0);
                    }
                    PowerOptimizeActivity.this.finish();
                }
            }, batteryInfo);
            switchFragment(powerCheckFragment, null);
        }
    }

    /**
     * Here source is the fragment to remove, shadowing the field of the same name. Nothing is done
     * while finishing, for a null target, or when the target is already added;
     * commitAllowingStateLoss lets the delayed switch commit even after the state has been saved,
     * where commit would throw.
     */
    private void switchFragment(final BaseFragment target, BaseFragment source) {
        if (isFinishing()) {
            return;
        }

        if (target == null || isFinishing() || target.isAdded()) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (source != null && source.isAdded()) {
            transaction.remove(source);
        }

        transaction.add(R.id.o5, target);
        transaction.commitAllowingStateLoss();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        String source = intent.getStringExtra("source");

        // An intent without the extra keeps the earlier source.
        if (source != null) {
            this.source = source;
        }
    }

    @Override public void finish() {
        super.finish();

        // Runs on every finish call, including both result paths.
        EventTracker.track("Back_PowerOptimization_Optimize");
    }

    /**
     * Logs the call and starts the activity, skipping a null intent
     */
    public static void safeStartActivity(PowerOptimizeActivity activity, Intent intent) {
        // Logs a fixed debug line before each launch; a null intent starts nothing.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fast/clean/modules/powerOptimize/activities/PowerOptimizeActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
