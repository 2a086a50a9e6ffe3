package be.cr.adloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports app-level foreground and background. A 500 ms grace period after a pause keeps a switch
 * between activities from counting as background.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "be.cr.zz.ic";
    private static ForegroundTracker instance;
    private static Application registeredApplication;

    public interface ForegroundListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * The starting values make the first resume report foreground.
     */
    private boolean inForeground = false, paused = true;

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the singleton,
     * and that thread must have a Looper.
     */
    private Handler handler = new Handler();
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();


    private Runnable backgroundRunnable;

    private boolean hasResumed = false;

    /**
     * Creates the singleton on first call and registers it for activity lifecycle callbacks,
     * then resets the resumed flag.
     *
     * @param application Instance of apps android.app.Application
     * @return Instance to the singleton.
     */
    public static ForegroundTracker init(Application application) {
        // Another Application (each test creates one) gets a tracker of its own.
        if (instance == null || registeredApplication != application) {
            instance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
            registeredApplication = application;
        }
        // Cleared on every init call, even when the singleton already exists.
        instance.hasResumed = false;

        return instance;
    }


    /**
     * Uses provided context to initialise the Foreground object and register ActivityLifecycleCallbacks correctly
     * if a non-null object can't be
     * obtained an IllegalStateException will be thrown if called before the singleton has been initialised.
     *
     * @param context A non-null object used to get the Application Type object from
     * @return Instance to the singleton.
     */
    public static ForegroundTracker getInstance(Context context) {
        if (instance == null) {
            // Creates the singleton from the application context, and throws if that is not an
            // Application.
            Context appContext = context.getApplicationContext();

            if (appContext instanceof Application) {
                init((Application) appContext);
            } else {
                throw new IllegalStateException("Foreground is not initialised and cannot obtain the Application object");
            }
        }

        return instance;
    }

    /**
     * Non-overloaded, static requireInstance call that won't allow context creation attempts.
     *
     * @return Instance to the singleton
     */
    public static ForegroundTracker requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
        }

        return instance;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public boolean isInBackground() {
        return !inForeground;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !inForeground;
        inForeground = true;
        hasResumed = true;

        // Cancelling the pending check means a resume within 500 ms of a pause keeps the app
        // foreground without notifying listeners.
        if (backgroundRunnable != null) {
            handler.removeCallbacks(backgroundRunnable);
        }

        if (wasBackground) {
            Log.i(TAG, "went foreground");
            // A listener that throws is logged, and the remaining listeners still run.
            for (ForegroundListener l : listeners) {
                try {
                    l.onBecameForeground();
                } catch (Exception exc) {
                    Log.e(TAG, "Listener threw exception!", exc);
                }
            }
        } else {
            Log.i(TAG, "still foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        // At most one background check is pending; a new pause replaces the previous one.
        if (backgroundRunnable != null) {
            handler.removeCallbacks(backgroundRunnable);
        }

        handler.postDelayed(backgroundRunnable = new Runnable() {
            @Override
            public void run() {
                // Both flags are re-read when the check runs, since a resume in between clears
                // paused.
                if (inForeground && paused) {
                    inForeground = false;
                    Log.i(TAG, "went background");
                    for (ForegroundListener l : listeners) {
                        try {
                            l.onBecameBackground();
                        } catch (Exception exc) {
                            Log.e(TAG, "Listener threw exception!", exc);
                        }
                    }
                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        }, 500);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
