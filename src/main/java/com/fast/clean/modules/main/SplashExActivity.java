/*
 * Entry activity that records first-launch analytics once, then forwards to SplashActivity and
 * finishes itself; update-notification taps are handled here and close it without forwarding.
 */
package com.fast.clean.modules.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import be.cr.adloader.PushHandler;
import be.cr.adloader.Prefs;

import com.fast.analytics.AnalyticsFacade;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.EventTracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;

public class SplashExActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);

        if ("action_update".equals(getIntent().getAction())) {
            PushHandler.getInstance().handleClick(this);
            EventTracker.track("Click_Noti_Push");
            finish();
            return;
        }

        // first_open defaults to true, so the sign-up events fire on the first run. The flag is
        // then stored as false, so later launches skip them.
        if (Prefs.getBoolean(this, "first_open", true)) {
            EventTracker.track("event_first_open");

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.METHOD, "agree");
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SIGN_UP, params);

            Prefs.putBoolean("first_open", false);
            AnalyticsFacade.trackEvent(this, "sign_up");
        }

        // Finishing right after starting SplashActivity keeps back navigation from returning here.
        safedkStartActivity(this, new Intent(this, SplashActivity.class));
        finish();
    }

    // Logs the call and ignores a null intent.
    public static void safedkStartActivity(SplashExActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fast/clean/modules/main/SplashExActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
