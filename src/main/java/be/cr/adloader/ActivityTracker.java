package be.cr.adloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.fast.common.App;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities and the one on top. Whether the app is in the foreground, and
 * the foreground/background callbacks, come from ForegroundTracker, which init sets up as well.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The single listener set through setListener.
     */
    public interface Listener {
        void onForeground();

        void onBackground();
    }

    /**
     * Listeners added through addListener; any number may be added.
     */
    public interface AppStateListener extends ForegroundTracker.ForegroundListener {
    }

    private static ActivityTracker instance;

    private final Application application;
    private final ForegroundTracker foregroundTracker;
    /**
     * Open activities in the order they were created; an activity leaves on destroy.
     */
    private final List<Activity> activities = new ArrayList<>();
    private WeakReference<Activity> topActivity;
    private volatile Listener listener;

    private ActivityTracker(Application application) {
        this.application = application;
        foregroundTracker = ForegroundTracker.init(application);
        foregroundTracker.addListener(new ForegroundTracker.ForegroundListener() {
            @Override
            public void onBecameForeground() {
                Listener l = listener;
                if (l != null) {
                    l.onForeground();
                }
            }

            @Override
            public void onBecameBackground() {
                Listener l = listener;
                if (l != null) {
                    l.onBackground();
                }
            }
        });
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Creates the tracker on first call and registers it with the application; later calls
     * return the same tracker (a new one for another Application, as each test creates one).
     * Must first run on the main thread.
     */
    public static synchronized ActivityTracker init(Application application) {
        if (instance == null || (application != null && instance.application != application)) {
            instance = new ActivityTracker(application);
        }
        return instance;
    }

    /**
     * The tracker, set up from the context's application if needed.
     */
    public static ActivityTracker from(Context context) {
        return init((Application) context.getApplicationContext());
    }

    /**
     * The tracker, set up from App.get() if needed.
     */
    public static ActivityTracker getInstance() {
        return init(App.get());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addListener(AppStateListener listener) {
        foregroundTracker.addListener(listener);
    }

    public boolean isAppInForeground() {
        return foregroundTracker.isInForeground();
    }

    /**
     * The install and removal prompts are shown over other apps, so package events are handled
     * only while the app itself is in the background.
     */
    public boolean isPackageMonitorEnabled() {
        return !foregroundTracker.isInForeground();
    }

    /**
     * The most recently resumed activity that is still open, or null.
     */
    public synchronized Activity getTopActivity() {
        Activity activity = topActivity != null ? topActivity.get() : null;
        if (activity == null || activity.isFinishing() || !activities.contains(activity)) {
            return null;
        }
        return activity;
    }

    /**
     * Class name of the top activity, or "" when there is none.
     */
    public String getTopActivityName() {
        Activity activity = getTopActivity();
        return activity != null ? activity.getClass().getName() : "";
    }

    /**
     * Simple class names of the open activities, oldest first.
     */
    public synchronized List<String> getActivityNames() {
        List<String> names = new ArrayList<>();
        for (Activity activity : activities) {
            names.add(activity.getClass().getSimpleName());
        }
        return names;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (topActivity != null && topActivity.get() == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
