package com.fast.common.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the repeating alarm ConfigUpdater.scheduleAlarm sets: each ACTION_UPDATE_CONFIG fetches
 * the app and update configs again (ConfigUpdater still throttles by update_interval).
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "ACTION_UPDATE_CONFIG".equals(intent.getAction())) {
            ConfigUpdater.getInstance().startPeriodicUpdate(context.getApplicationContext());
        }
    }
}
