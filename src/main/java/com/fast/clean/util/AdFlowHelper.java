package com.fast.clean.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fast.clean.modules.main.MyAdActivity;

/**
 * A network interstitial needs an activity in front. When the cover ad is shown from the
 * background, MyAdActivity is opened first to carry it and closed again once the ad is closed.
 */
public class AdFlowHelper {
    /**
     * The local broadcast MyAdActivity finishes on.
     */
    public static final String ACTION_CLOSE_AD_HOST = "f_t_a_a";

    public static void beforeShow(Context context) {
        Intent intent = new Intent(context, MyAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void afterClose(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CLOSE_AD_HOST));
    }
}
