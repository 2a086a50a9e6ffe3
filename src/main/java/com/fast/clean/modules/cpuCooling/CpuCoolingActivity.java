/*
 * Shows a CPU cooling screen: it takes the higher of the sensor temperature and the "cpu_temp"
 * extra, plays the cooling animation on the main thread, and after 2000 ms opens ResultActivity
 * and finishes. At the same time a background task kills each process that CpuMonitor reports. The
 * kind of result depends on whether the temperature counts as readable (above 0). Back or Up
 * cancels the boost session and returns to the main screen, and onDestroy removes pending handler
 * callbacks so the delayed result launch cannot fire after the activity is gone.
 */
package com.fast.clean.modules.cpuCooling;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import be.cr.adloader.ProcessInfo;
import be.cr.adloader.BoostSessionManager;
import be.cr.adloader.CpuMonitor;
import be.cr.adloader.JunkProcessUtil;
import be.cr.adloader.Logger2;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.CpuTemperatureReader;
import be.cr.adloader.TaskRunner;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.cpuCooling.view.CPUCleanView;
import com.fast.clean.modules.result.ResultActivity;
import com.fast.clean.util.EventTracker;
import com.fast.common.base.BaseActivity;
import com.safedk.android.utils.Logger;

import java.util.List;

public class CpuCoolingActivity extends BaseActivity {
    private CPUCleanView cpuCleanView;
    /**
     * Highest of the reader value and the intent extra; stays 0 when neither gives a reading.
     */
    int mCpuTemp = 0;
    private boolean canReadTemp;

    private Toolbar mToolbar;

    /**
     * Stays -1 until the posted runnable in scanCPUData sets it, which always happens before the
     * delayed goToResult runs.
     */
    private int boosterResultType = -1;
    private String sourceFrom;

    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);
        // Views must exist before scanCPUData posts work that uses cpuCleanView; processIntent
        // sets sourceFrom well before the 2000 ms result launch reads it.
        initActionbar();
        initUI();
        scanCPUData();
        processIntent(getIntent());
    }

    ////////////////////////////
    // Actionbar
    ////////////////////////////
    private void initActionbar() {
        mToolbar = (Toolbar) findViewById(R.id.ka);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle(R.string.j5);
        mToolbar.setLogo(R.drawable.j6);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    ////////////////////////////
    // UI
    ////////////////////////////
    private void initUI() {
        cpuCleanView = (CPUCleanView) findViewById(R.id.g7);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void scanCPUData(){
        mCpuTemp = CpuTemperatureReader.getCpuTemperature();
        int currentTemp = getIntent().getIntExtra("cpu_temp",0);
        // E.g. reader 0 and extra 48 give 48; reader 52 and extra 48 give 52.
        mCpuTemp = mCpuTemp > currentTemp ? mCpuTemp : currentTemp;
        Logger2.logDebug("SYJ_CPU mCpuTemp = " + mCpuTemp);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A temperature of 0 or below leads to the cleaned-apps result with a collapsed
                // view and no drop animation; above 0 leads to the temperature result.
                if (!CpuTempChecker.isTempReadable(mCpuTemp)){
                    canReadTemp = false;
                    boosterResultType = ResultActivity.CPU_CLEANED_APPS;
                }else {
                    canReadTemp = true;
                    boosterResultType = ResultActivity.CPU_TEMP_NUM;
                }
                cpuCleanView.setExpanded(canReadTemp);
                cpuCleanView.setHintTextStringByCpuTemp(mCpuTemp);
                if (canReadTemp) {
                    cpuCleanView.startTempDropAnimation();
                }
                cpuCleanView.runCoolingAnimation();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the launch if back was pressed during the 2000 ms wait, since
                        // onBackPressed has already finished the activity.
                        if (isFinishing()) {
                            return;
                        }
                        goToResult(true);
                    }
                },2000);

            }
        });
        // Runs on a worker through TaskRunner; it does not block or delay the result launch.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                List<ProcessInfo> appJunkInfos = CpuMonitor.getProcessUsage(CpuCoolingActivity.this);
                for (ProcessInfo junkInfo : appJunkInfos){
                    JunkProcessUtil.killProcess(junkInfo.getPackageName());
                }
            }
        });

    }

    ////////////////////////////
    // Event Handler
    ////////////////////////////
    @Override
    public void onBackPressed() {
        BoostSessionManager.getInstance().cancel();
        EventTracker.startMainActivity(this);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        processIntent(intent);
    }

    ////////////////////////////
    // Intent Processing
    ////////////////////////////
    private void processIntent(Intent intent) {
        // Reports the enter event on every intent it handles and records the source passed on to
        // the result screen.
        if (intent != null) {
            EventTracker.reportEvent("Enter_CPUCooling");
            boolean fromNotification = intent.getBooleanExtra("Notification", false);
            sourceFrom = intent.getStringExtra("source");
            if (fromNotification) {
                String clickAction = intent.getStringExtra("clickAction");
            }
        }
    }

    ////////////////////////////
    // Goto Result
    ////////////////////////////
    private void goToResult(boolean cooling) {
        // CLEAR_TOP plus finish() below leaves the result screen in place of this one.
        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("resultType", boosterResultType);
        if (cooling) {
            // Sent as strings: the stored "cpu_cool_drop_temp" (35 when unset) and the current
            // temperature.
            intent.putExtra("resultSize", String.valueOf(PrefUtil.getInt("cpu_cool_drop_temp",35)));
            intent.putExtra("resultCurrentTemp", String.valueOf(mCpuTemp));
        }
        intent.putExtra("source", sourceFrom);
        startActivitySafely(this, intent);
        // The transition animation is turned off unless the device is flagged as low performance.
        if (!EventTracker.isLowPerformance()) {
            overridePendingTransition(0, 0);
        }
        finish();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes both the posted UI runnable and the pending 2000 ms result launch.
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Logs the call, ignores a null intent, and otherwise starts the activity from the given one.
     */
    public static void startActivitySafely(CpuCoolingActivity context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fast/clean/modules/cpuCooling/CpuCoolingActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
