package com.fast.clean.modules.powerBoost;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import be.cr.adloader.BoostSessionManager;
import be.cr.adloader.IconCache;
import be.cr.adloader.JunkProcessUtil;
import be.cr.adloader.Logger2;
import be.cr.adloader.ResultHolders;

import com.fast.boost.junk.cleaner.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the super boost: a view laid over the whole screen shows each selected app while it is
 * stopped, one after the other. Every stopped app leaves the grid. When the last one is done, the
 * number of stopped apps is posted on the main thread as a ResultHolders.CountHolder, which ends
 * the boost in SuperBoostActivity. A cancelled BoostSessionManager session stops the run.
 */
public class TopViewController {

    /**
     * Time each app is shown before the next one is stopped.
     */
    private static final long STEP_MILLIS = 400;

    public interface BoostListener {
        void onBoostStart();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BoostListener listener;
    private PowerBoostAdapter adapter;
    private Activity activity;

    private View topView;
    private ImageView spinnerView;
    private ImageView iconView;
    private TextView nameView;
    private TextView progressView;
    private TextView doneView;
    private ObjectAnimator spinAnimator;

    private final List<ApplicationInfo> pendingApps = new ArrayList<>();
    private BoostSessionManager.Session session;
    private int appCount;
    private int boostedCount;

    private final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            boostNext();
        }
    };

    public void setBoostListener(BoostListener listener) {
        this.listener = listener;
    }

    public void setAdapter(PowerBoostAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Lays the (hidden) top view over the activity's content.
     */
    public void attach(Activity activity) {
        this.activity = activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        topView = LayoutInflater.from(activity).inflate(R.layout.boost_top_view, content, false);
        spinnerView = (ImageView) topView.findViewById(R.id.boost_top_spinner);
        iconView = (ImageView) topView.findViewById(R.id.boost_top_icon);
        nameView = (TextView) topView.findViewById(R.id.boost_top_name);
        progressView = (TextView) topView.findViewById(R.id.boost_top_progress);
        doneView = (TextView) topView.findViewById(R.id.boost_top_done);
        topView.setVisibility(View.GONE);
        // Taps do not reach the grid below while the boost runs.
        topView.setClickable(true);
        content.addView(topView);
    }

    /**
     * The number of apps the boost will go through, for the progress text.
     */
    public void setAppCount(int count) {
        appCount = count;
    }

    public int getBoostedCount() {
        return boostedCount;
    }

    public void show() {
        if (topView == null) {
            return;
        }
        doneView.setVisibility(View.GONE);
        nameView.setText("");
        progressView.setText("");
        topView.setVisibility(View.VISIBLE);
    }

    public void startAnimation() {
        if (spinnerView == null) {
            return;
        }
        stopAnimation();
        spinAnimator = ObjectAnimator.ofFloat(spinnerView, "rotation", 0f, 360f);
        spinAnimator.setDuration(1000);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.start();
    }

    public void stopAnimation() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    /**
     * Starts stopping the apps selected in the grid, one every STEP_MILLIS.
     */
    public void startBoost() {
        handler.removeCallbacks(stepRunnable);
        pendingApps.clear();
        if (adapter != null) {
            pendingApps.addAll(adapter.getSelectedApps());
        }
        if (appCount <= 0) {
            appCount = pendingApps.size();
        }
        boostedCount = 0;
        session = BoostSessionManager.getInstance().start();
        if (listener != null) {
            listener.onBoostStart();
        }
        Logger2.debug("SuperBoost", "start", pendingApps.size());
        handler.postDelayed(stepRunnable, STEP_MILLIS);
    }

    private void boostNext() {
        if (session == null || session.isCancelled()) {
            Logger2.debug("SuperBoost", "cancelled after", boostedCount);
            return;
        }
        if (pendingApps.isEmpty()) {
            BoostSessionManager.getInstance().finish(session);
            session = null;
            ResultHolders.CountHolder result = new ResultHolders.CountHolder();
            result.count = boostedCount;
            EventBus.getDefault().post(result);
            return;
        }
        ApplicationInfo app = pendingApps.remove(0);
        if (activity != null) {
            PackageManager pm = activity.getPackageManager();
            iconView.setImageDrawable(IconCache.getInstance().getIcon(pm, app));
            nameView.setText(activity.getString(R.string.boost_top_stopping, app.loadLabel(pm)));
        }
        JunkProcessUtil.killProcess(app.packageName);
        boostedCount++;
        Logger2.debug("SuperBoost", "stopped", app.packageName);
        if (progressView != null) {
            progressView.setText(boostedCount + "/" + appCount);
        }
        if (adapter != null) {
            adapter.removeApp(app.packageName);
        }
        handler.postDelayed(stepRunnable, STEP_MILLIS);
    }

    /**
     * Shows that the boost is over, with the number of stopped apps.
     */
    public void showFinish() {
        stopAnimation();
        if (topView == null) {
            return;
        }
        topView.setVisibility(View.VISIBLE);
        doneView.setText(activity.getString(R.string.boost_top_done, boostedCount));
        doneView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the top view again; the count of the last boost stays readable.
     */
    public void reset() {
        stopAnimation();
        if (topView != null) {
            topView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops any running boost and takes the top view out of the activity.
     */
    public void release() {
        handler.removeCallbacks(stepRunnable);
        if (session != null) {
            BoostSessionManager.getInstance().cancel();
            session = null;
        }
        stopAnimation();
        if (topView != null && topView.getParent() instanceof ViewGroup) {
            ((ViewGroup) topView.getParent()).removeView(topView);
        }
        activity = null;
    }
}
