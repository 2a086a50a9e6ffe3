package com.fast.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fast.clean.util.EventTracker;

public class DeleteNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Only broadcasts with the Notification extra set to true are reported; all others are
        // ignored.
        if (intent.getBooleanExtra("Notification", false)) {
            intent.getStringExtra("deleteAction");
            EventTracker.reportEvent("Delete_Notification——All");
        }
    }
}
