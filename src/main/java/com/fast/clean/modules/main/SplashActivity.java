/*
 * Shows a progress bar that creeps forward while an in-app splash ad may load, then opens
 * MainActivity and finishes. A self-rescheduling Handler message carries the current percent in
 * arg1 and drives a small stage machine. It waits in the ad-check stage until progress reaches 95
 * or the ad is ready, opens MainActivity on the next tick, and then stops rescheduling. Taps on
 * update notifications are handled and closed before any of this starts.
 */
package com.fast.clean.modules.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import be.cr.adloader.InnerSplashAdManager;
import be.cr.adloader.PushHandler;
import be.cr.adloader.Logger2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.EventTracker;
import com.fast.clean.widget.HorizontalProgressBar;
import com.safedk.android.utils.Logger;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "Splash";
    @BindView(R.id.vy)
    HorizontalProgressBar horizontalProgressBar;

    /**
     * Set to the newest instance in onCreate, before super.onCreate runs.
     */
    public static Activity sInstance;

    private static final int STAGE_CHECK_SPLASH_AD = 2;
    private static final int STAGE_GOMAIN = 3;
    private static final int STAGE_COMPLETE = 4;

    /**
     * Total time budget for the bar: when a splash ad may show, the ad manager's load timeout in
     * seconds converted to milliseconds, otherwise 750 ms. It is evaluated once per instance, at
     * construction.
     */
    private final int MILLIS_PROGRESS = InnerSplashAdManager.getInstance().canShow(true) ?
            InnerSplashAdManager.getInstance().getLoadTimeout() * 1000 : 750;
    public static final int MAX_PERCENT = 100;

    private int mStage = STAGE_CHECK_SPLASH_AD;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int progress = msg.arg1;
            if (progress <= MAX_PERCENT && horizontalProgressBar != null) {
                horizontalProgressBar.setProgress(progress);
            }

            if (mStage == STAGE_CHECK_SPLASH_AD) {
                Logger2.loge(TAG, "check splash ad");
                // Example with the 750 ms budget: each tick is 15 ms and adds 2, so without a
                // ready ad the stage flips at 96, about 0.77 s after onCreate, and the tick at 98
                // opens the main screen.
                if (progress >= 95 || InnerSplashAdManager.getInstance().isInnerSplashReady()) {
                    mStage = STAGE_GOMAIN;
                }
            } else if (mStage == STAGE_GOMAIN) {
                mStage = STAGE_COMPLETE;
                goMain();
                updateProgress = false;
            }
            if (updateProgress) {
                // The next tick is posted with progress + 2 after MILLIS_PROGRESS / 50 ms, using
                // integer division, so 750 gives 15 ms.
                Message message = handler.obtainMessage(0, progress + 2, 0);
                handler.sendMessageDelayed(message, MILLIS_PROGRESS / 50);
            }
            return true;
        }
    });

    private boolean updateProgress = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        sInstance = this;
        super.onCreate(savedInstanceState);

        // splash screen
        View decorView = getWindow().getDecorView();
        int options = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(options);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.av);
        ButterKnife.bind(this);

        // An update-notification tap is handed to PushHandler, and the activity closes without
        // starting the progress loop or loading an ad.
        if ("action_update".equals(getIntent().getAction())) {
            PushHandler.getInstance().handleClick(this);
            EventTracker.track("Click_Noti_Push");
            finish();
            return;
        }

        updateProgress = true;
        // The first tick starts at 0% after 50 ms; the ad load below is then polled for readiness
        // by the handler.
        handler.sendMessageDelayed(handler.obtainMessage(0, 0, 0), 50);

        if (InnerSplashAdManager.getInstance().canShow(false)) {
            InnerSplashAdManager.getInstance().loadInnerSplash();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and the queued messages keeps a pending tick from calling goMain after
        // the activity is gone.
        updateProgress = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Finishing keeps the splash out of the back stack.
     */
    protected void goMain() {
        Intent intent = new Intent(this, MainActivity.class);
        safedkStartActivity(this, intent);
        finish();
    }

    // Logs the call and ignores a null intent.
    public static void safedkStartActivity(SplashActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fast/clean/modules/main/SplashActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
