/*
 * Lists installed apps that can be stopped, lets the user boost them, then opens the result
 * screen. onResume, when no boost is running, resets the UI and starts a ScanAppsTask that filters
 * the installed packages and feeds them one at a time into PowerBoostAdapter. The shared mScanTask
 * field lets a newer scan make older ones go quiet. Tapping the clean button shrinks the list into
 * the header and, a second later, hands the selected apps to TopViewController. A
 * ResultHolders.CountHolder event on the EventBus leads to BoostFinishTask or
 * TopViewController.showFinish, and goToResult opens ResultActivity and finishes.
 */
package com.fast.clean.modules.powerBoost;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.AdManager;
import be.cr.adloader.BackgroundTask;
import be.cr.adloader.BoostSessionManager;
import be.cr.adloader.JunkProcessUtil;
import be.cr.adloader.Logger2;
import be.cr.adloader.PackageUtil;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.ResultHolders;

import com.fast.adlibrary.AdSize2;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.view.WorldBodyView;
import com.fast.clean.modules.result.ResultActivity;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FontUtil;
import com.fast.common.App;
import com.fast.common.base.BaseActivity;
import com.fast.common.config.ConfigFacade;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SuperBoostActivity extends BaseActivity implements Handler.Callback,
        View.OnClickListener {

    public static final int ACCESS_REQUEST_CODE = 1588;
    /**
     * Queued 3000 ms after the boost starts and removed when the result event arrives;
     * handleMessage only logs it.
     */
    private static final int WHAT_FORCE_STOP = 4097;
    /**
     * Bound to the looper of the thread that creates the activity; its messages reach
     * handleMessage and its runnables run there.
     */
    private Handler mHandler = new Handler(this);
    private TopViewController mTopViewController;
    private WorldBodyView mDropBallView;
    private RelativeLayout mMainView;
    private RelativeLayout mTotalView;
    private RecyclerView mAppListView;
    private PowerBoostAdapter mAdapter;
    private TextView mTotalSizeView;
    private TextView mCleanButtonView;
    /**
     * Set once the delayed boost step runs, so onResume does not rescan and reset the list in the
     * middle of a boost; BoostFinishTask clears it.
     */
    private boolean mBoosting = false;
    private String source;
    /**
     * Taken from the "Notification" extra; only when it is true does BoostFinishTask kill
     * launchable apps itself.
     */
    private boolean mFromNotification = false;
    /**
     * When set, the scan shows only this package and clicks the clean button itself, the caller
     * gets RESULT_OK, and back simply finishes.
     */
    private String selectedAppPackageName;
    private Toolbar mToolbar;
    /**
     * Written on the main thread and read in ScanAppsTask.doInBackground, hence volatile; each
     * task compares it with itself to learn whether a newer scan has replaced it.
     */
    private volatile ScanAppsTask mScanTask;

    /**
     * Finishes the screen when the system broadcasts that it is closing system dialogs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getAction();
            if (reason.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq);
        // Needed for the @Subscribe handler below; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        mTopViewController = new TopViewController();
        // When the boost starts, the header shows how many apps are selected and the force-stop
        // message is armed for 3 s later.
        mTopViewController.setBoostListener(new TopViewController.BoostListener() {
            @Override
            public void onBoostStart() {
                mTotalSizeView.setText(String.valueOf(mAdapter.getSelectedCount()));
                mHandler.sendEmptyMessageDelayed(WHAT_FORCE_STOP, 3000);
            }
        });
        mTopViewController.attach(this);
        processIntent(getIntent());
        // Read here and again in onNewIntent, so a reused activity picks up the package of the
        // newest launch.
        selectedAppPackageName = getIntent().getStringExtra("power_app_package_name");
        initActionbar();
        initUI();
        // A failed registration is ignored; onDestroy guards the unregister call the same way.
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
        EventTracker.logEvent("Enter_SuperBoost_Scan_Page");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
        selectedAppPackageName = intent.getStringExtra("power_app_package_name");
    }

    private void processIntent(Intent intent) {
        if (intent != null) {
            EventTracker.logEvent("Enter_PowerBoost");
            boolean fromShortCut = intent.getBooleanExtra("from_shortcut", false);
            Logger2.debug("fromShortCut", fromShortCut);
            if (fromShortCut) {
                EventTracker.logEvent("Click_Hibernate");
            }
            mFromNotification = intent.getBooleanExtra("Notification", false);
            if (mFromNotification) {
                intent.getStringExtra("clickAction");
                EventTracker.logEvent("Click_Notification——All");
            }
            source = intent.getStringExtra("source");
        }
    }

    private void initActionbar() {
        mToolbar = (Toolbar) findViewById(R.id.ka);
        mToolbar.setTitle(R.string.j7);
        mToolbar.setLogo(R.drawable.k8);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initUI() {
        mMainView = (RelativeLayout) findViewById(R.id.ph);
        mTotalView = (RelativeLayout) findViewById(R.id.a10);
        mCleanButtonView = (TextView) findViewById(R.id.fh);
        mTotalSizeView = (TextView) findViewById(R.id.a11);
        mDropBallView = (WorldBodyView) findViewById(R.id.hl);
        mAppListView = (RecyclerView) findViewById(R.id.cp);
        mTotalSizeView.setTypeface(FontUtil.getTypeface());
        mCleanButtonView.setEnabled(false);
        mCleanButtonView.setOnClickListener(this);
        // Returns false so the click still goes through; it only makes the label black while
        // pressed and white on release.
        mCleanButtonView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mCleanButtonView.setTextColor(getResources().getColor(com.mbridge.msdk.R.color.black));
                        break;
                    case MotionEvent.ACTION_UP:
                        mCleanButtonView.setTextColor(getResources().getColor(com.mbridge.msdk.R.color.white));
                        break;
                }
                return false;
            }
        });
        mDropBallView.setDrawPolygon(true);
        mAdapter = new PowerBoostAdapter();
        // Relabels the button as "<R.string.de> N Apps" and enables it only when N > 0; for 3
        // selected apps it reads "<R.string.de> 3 Apps".
        mAdapter.setOnSelectionChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCleanButtonView.setText(String.format("%s %s",
                        getString(R.string.de), String.valueOf(mAdapter.getSelectedCount()) + " Apps"));
                mCleanButtonView.setEnabled(mAdapter.getSelectedCount() > 0);
            }
        });
        // Four app icons per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mAppListView.setLayoutManager(layoutManager);
        ScaleInAnimator animator = new ScaleInAnimator();
        mAppListView.setItemAnimator(animator);
        mAppListView.setAdapter(mAdapter);
        // The controller shares this adapter to read the selection during the boost.
        mTopViewController.setAdapter(mAdapter);
    }

    /**
     * Resets the ball view, the adapter and the top controller; with isFinish true it stops there,
     * and otherwise it starts a fresh scan.
     */
    private void updateUI(boolean isFinish) {
        mDropBallView.requestReset();
        mAdapter.clear();
        mTopViewController.reset();
        mCleanButtonView.setText(String.format("%s %s",
                getString(R.string.de), String.valueOf(mAdapter.getSelectedCount())));
        if (isFinish) {
            return;
        }
        // Assigned before execute so the new task sees itself as current, and any older task stops
        // at its next check.
        mScanTask = new ScanAppsTask();
        mScanTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTopViewController.release();
        EventBus.getDefault().unregister(this);
        // Drops the pending boost step, the showFinish runnable and the force-stop message so that
        // none of them reaches views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mDropBallView.stopDrawThread();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the header animation is stopped on every finish path.
        mTopViewController.stopAnimation();
    }

    /**
     * Closes any activity started with request code 1024 without a transition and cancels the
     * force-stop message. With no app selected it runs BoostFinishTask; otherwise it shows the
     * finish state 500 ms later.
     */
    @Subscribe
    public void onEventMainThread(ResultHolders.CountHolder result) {
        finishActivity(1024);
        overridePendingTransition(0, 0);
        Logger2.verbose("SUPOAccessibilityService:", "onEventMainThread", "result:", result.count);
        mHandler.removeMessages(WHAT_FORCE_STOP);
        if (mAdapter.getSelectedCount() <= 0) {
            Logger2.info("SUPOAccessibilityService size == 0");
            finishBoost();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTopViewController.showFinish();
                }
            }, 500);
        }
    }

    private void finishBoost() {
        new BoostFinishTask().execute();
    }

    /**
     * Rescans every time the screen comes back while no boost is running, so the list matches the
     * apps currently installed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mBoosting) {
            updateUI(false);
        }
    }

    /**
     * Starts the collapse animation at once, then after 1000 ms re-enables the button. If apps are
     * selected it marks the boost running, shows and starts the top view, and preloads the
     * result-page ad. If the activity is already finishing, mBoosting stays true and nothing more
     * runs.
     */
    private void doBoost() {
        startBoostAnimation();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCleanButtonView.setEnabled(true);
                if (mAdapter.getSelectedCount() > 0) {
                    mBoosting = true;
                    if (isFinishing()) {
                        return;
                    }
                    mTopViewController.show();
                    mTopViewController.startAnimation();
                    mTotalSizeView.setText(String.valueOf(mAdapter.getSelectedCount()));
                    mTopViewController.startBoost();
                    String placement = ConfigFacade.getInstance().getAppConfig()
                            .getPlacements().result_native.placement;
                    // An empty configured placement falls back to "result_native".
                    if (TextUtils.isEmpty(placement)) {
                        placement = "result_native";
                    }
                    AdManager.getInstance().loadAd(placement, AdSize2.fluidBanner);
                }
            }
        }, 1000);
    }

    /**
     * Grows mTotalView from its own height to mMainView's height over 600 ms, while the clean
     * button shrinks and fades in step.
     */
    private void startBoostAnimation() {
        mDropBallView.setVisibility(View.GONE);
        final int startHeight = mTotalView.getHeight();
        final int endHeight = mMainView.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(600);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = mTotalView.getLayoutParams();
                int layoutHeight = (Integer) animation.getAnimatedValue();
                params.height = layoutHeight;
                mTotalView.setLayoutParams(params);
                // For a start of 300 and an end of 1200, a layout height of 750 gives 1 - 450/900
                // = 0.5, so the button is at half size and half opacity; at 1200 the rate reaches
                // 0.
                float rate = 1 - (float) (layoutHeight - startHeight) / (endHeight - startHeight);
                mCleanButtonView.setScaleX(rate);
                mCleanButtonView.setScaleY(rate);
                mCleanButtonView.setAlpha(rate);
                // On the last frame the button is hidden and its scale and alpha are reset to 1,
                // so it looks normal if it is shown again; the list is removed.
                if (layoutHeight >= endHeight) {
                    mCleanButtonView.setVisibility(View.INVISIBLE);
                    mCleanButtonView.setAlpha(1);
                    mCleanButtonView.setScaleX(1);
                    mCleanButtonView.setScaleY(1);
                    mAppListView.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.start();
    }

    private void goToResult(String size) {
        // When isPaused() is true, the result screen is not opened and this activity stays.
        if (isPaused()) {
            mTopViewController.stopAnimation();
            return;
        }
        if (selectedAppPackageName != null) {
            // Returns the launch intent with RESULT_OK to a caller that opened this screen for one
            // package.
            setResult(RESULT_OK, getIntent());
        }
        // Records when the boost finished under LAST_POWER_BOOST_TIME.
        PrefUtil.putLong("LAST_POWER_BOOST_TIME", System.currentTimeMillis());
        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("resultType", ResultActivity.RESULT_TYPE_SUPER_BOOST);
        intent.putExtra("source", source);
        // A scan that found no apps passes "", so no resultSize extra is added.
        if (!TextUtils.isEmpty(size)) {
            intent.putExtra("resultSize", size);
        }
        startActivity(intent);
        if (!EventTracker.useDefaultTransition()) {
            overridePendingTransition(0, 0);
        }
        mTopViewController.stopAnimation();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes the selected count to the controller and disables the button so a second tap cannot
     * start another boost.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                mTopViewController.setAppCount(mAdapter.getSelectedCount());
                mCleanButtonView.setEnabled(false);
                doBoost();
                break;
        }
    }

    public void showAccessibilityToast() {
        Intent intent = new Intent(this, AccessibilityDialogActivity.class);
        startActivity(intent);
    }

    /**
     * The force-stop message is consumed and only logged; other messages return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == WHAT_FORCE_STOP) {
            Logger2.debug("SUPOAccessibilityService", "force stop message");
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Cancels the running boost session before leaving, on both paths.
        BoostSessionManager.getInstance().cancel();
        if (selectedAppPackageName != null) {
            finish();
        } else {
            EventTracker.handleBack(this);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resets the UI without a rescan, kills apps in the background when opened from a
     * notification, waits a second, then opens the result screen.
     */
    private class BoostFinishTask extends BackgroundTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            updateUI(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mFromNotification) {
                List<String> runningApps = JunkProcessUtil.getLaunchablePackages(SuperBoostActivity.this);
                // The same "white_list" preference set that ScanAppsTask reads; an absent set
                // counts as empty.
                SharedPreferences whiteListPrefs = getSharedPreferences("white_list", Context.MODE_PRIVATE);
                Set<String> whiteList = whiteListPrefs.getStringSet("selected_app_name_set",
                        new HashSet<String>());
                Set<String> ignoredPackages = PackageUtil.getProtectedPackages();
                for (String app : runningApps) {
                    if (whiteList.contains(app) || ignoredPackages.contains(app)) {
                        Logger2.debug("Ignore: " + app);
                        continue;
                    }
                    Logger2.debug("Kill: " + app);
                    JunkProcessUtil.killProcess(app);
                }
            }
            try {
                // Ensures the result screen opens no sooner than one second after the task starts.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            goToResult(String.valueOf(mTopViewController.getBoostedCount()));
            // Cleared after goToResult; if goToResult returned early because the activity was
            // paused, the next onResume rescans.
            mBoosting = false;
        }

    }

    private class ScanAppsTask extends BackgroundTask<Void, ApplicationInfo, Void> {

        /**
         * Created when the task is constructed, which happens on the main thread in updateUI.
         */
        private final SharedPreferences whiteListPrefs = getSharedPreferences("white_list", Context.MODE_PRIVATE);

        @Override
        protected Void doInBackground(Void... params) {
            // Single-package mode publishes only that app; if the package is not found, it falls
            // through to the full scan.
            if (selectedAppPackageName != null) {
                try {
                    ApplicationInfo info = getPackageManager()
                            .getApplicationInfo(selectedAppPackageName, 0);
                    if (selectedAppPackageName.equals(info.packageName)) {
                        publishProgress(info);
                        return null;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            Set<String> whiteList = whiteListPrefs.getStringSet("selected_app_name_set",
                    new HashSet<String>());
            Set<String> ignoredPackages = PackageUtil.getProtectedPackages();
            String launcherPackage = PackageUtil.getDefaultLauncherPackage(SuperBoostActivity.this);
            final List<String> installedApps = JunkProcessUtil.getInstalledPackages(App.get(), false);
            for (String app : installedApps) {
                // Stops the loop as soon as updateUI has started a newer scan.
                if (mScanTask != this) {
                    break;
                }
                if (whiteList.contains(app) || ignoredPackages.contains(app)
                        || app.equals(launcherPackage)) {
                    continue;
                }
                try {
                    ApplicationInfo info = getPackageManager().getApplicationInfo(app, 0);
                    // Spaces the apps 64 ms apart so they appear one by one, so 50 apps take about
                    // 3.2 s; an interrupt skips that app, because publishProgress is never
                    // reached.
                    Thread.sleep(64);
                    publishProgress(info);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(ApplicationInfo... infos) {
            // Updates from a replaced task are dropped, so two scans never fill the same list.
            if (mScanTask != this) {
                return;
            }
            mAdapter.addApp(infos[0]);
            mTotalSizeView.setText(String.valueOf(mAdapter.getSelectedCount()));
            mCleanButtonView.setText(String.format("%s %s",
                    getString(R.string.de), String.valueOf(mAdapter.getSelectedCount()) + " Apps"));
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mScanTask != this) {
                return;
            }
            mDropBallView.stopSpawning();
            mCleanButtonView.setEnabled(true);
            // An empty list goes straight to the result screen with no size; in single-package
            // mode the boost starts on its own through the button's click.
            if (mAdapter.getItemCount() == 0) {
                goToResult("");
            } else if (selectedAppPackageName != null) {
                mCleanButtonView.performClick();
            }
        }
    }
}
