package com.fast.clean.modules.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way the launcher does: the manifest's launch intent, then each activity the
 * current one starts, until MainActivity is up. Each screen is handed to the listener before the
 * next one is built.
 */
final class AppStart {

    interface ScreenListener {
        void onScreen(Activity activity);
    }

    private AppStart() {
    }

    static ActivityController<MainActivity> toHome(ScreenListener listener) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            throw new AssertionError("the manifest names no launcher activity");
        }
        for (int step = 0; step < 5; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            if (activity instanceof MainActivity) {
                idle(Duration.ofSeconds(2));
                if (listener != null) {
                    listener.onScreen(activity);
                }
                @SuppressWarnings("unchecked")
                ActivityController<MainActivity> home = (ActivityController<MainActivity>) controller;
                return home;
            }
            if (listener != null) {
                listener.onScreen(activity);
            }
            // The splash screens hand over on their own timers (SplashActivity: up to the ad load
            // timeout).
            Intent next = null;
            for (int waited = 0; waited < 30 && next == null; waited++) {
                idle(Duration.ofMillis(500));
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError(type.getSimpleName() + " started no activity");
            }
            if (!activity.isFinishing()) {
                throw new AssertionError(type.getSimpleName() + " stays in the back stack");
            }
            controller.pause().stop().destroy();
            intent = next;
        }
        throw new AssertionError("MainActivity was not reached");
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * The texts a user sees: every shown TextView with text, in layout order.
     */
    static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
