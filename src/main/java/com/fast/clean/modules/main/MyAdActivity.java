/*
 * Activity that draws under translucent or transparent system bars and cancels the notification
 * with id 1001 when it is created. It finishes on the first finger lift, or when a local broadcast
 * with action "f_t_a_a" arrives. The close receiver is registered in onCreate and removed in
 * onDestroy, so the two calls pair up over the activity's life.
 */
package com.fast.clean.modules.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fast.clean.util.DebugLog;

public class MyAdActivity extends Activity {
    private BroadcastReceiver closeReceiver;
    /**
     * Guards finish so that only the first ACTION_UP triggers it; later touches go straight to the
     * superclass.
     */
    private boolean touchHandled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 19–20 the bars can only be made translucent with window flags. From API 21 their
        // colors are set to transparent directly. Below 19 neither branch runs.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        registerCloseReceiver(this);

        DebugLog.log("MyAdActivity  " +
                "onCreate");
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        if (manager != null) {
            manager.cancel(1001);
        }
    }

    // Finishes this activity when the local broadcast arrives.
    private void registerCloseReceiver(Context context) {
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("f_t_a_a");
        // Registered with LocalBroadcastManager, so only broadcasts sent through the same local
        // manager inside this app reach it.
        LocalBroadcastManager.getInstance(context).registerReceiver(closeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("MyAdActivity  " +
                "onDestroy");
        // Passes the same receiver instance that registerCloseReceiver created; onCreate must have
        // run for it to be set.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!touchHandled) {
                touchHandled = true;
                finish();
            }
        }

        return super.onTouchEvent(event);
    }

}
