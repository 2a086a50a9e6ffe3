package com.fast.clean.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import be.cr.adloader.ResultHolders;

import com.fast.clean.junk.JunkCleanService;
import com.fast.clean.modules.notificationBar.Camera2TorchController;
import com.fast.clean.modules.notificationBar.FlashlightController;
import com.fast.clean.modules.notificationBar.WifiToggleController;

import org.greenrobot.eventbus.EventBus;

/**
 * Maps system state broadcasts and the app's own wifi and torch actions to EventBus codes (1 wifi,
 * 2 connectivity, 3 torch, 4 ringer, 5 bluetooth). It then always asks JunkCleanService to refresh
 * the notification bar.
 */
public class SystemStateChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Action must be non-null; a switch on a null string throws NullPointerException.
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                //网络连接状态变动
                EventBus.getDefault().post(new ResultHolders.IntHolder(2));
                break;
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                WifiToggleController.getInstance(context).updateState();

                EventBus.getDefault().post(new ResultHolders.IntHolder(1));
                break;
            case "com.fast.cleaner.action.wifi":
                WifiToggleController.getInstance(context).toggle();
                break;
            case "com.fast.cleaner.action.torch":
                // From API 23 (M) the Camera2 torch controller is used; older devices use
                // FlashlightController.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Camera2TorchController.getInstance(context).toggle();
                } else {
                    FlashlightController.getInstance().toggle();
                }
                EventBus.getDefault().post(new ResultHolders.IntHolder(3));
                break;
            case AudioManager.RINGER_MODE_CHANGED_ACTION:
                //静音/震动状态切换

                EventBus.getDefault().post(new ResultHolders.IntHolder(4));
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                EventBus.getDefault().post(new ResultHolders.IntHolder(5));
                break;
        }
        // Runs for every action, including ones no case matches.
        Intent serviceIntent = new Intent(context, JunkCleanService.class);
        serviceIntent.setAction("ACTION_UPDATE_NOTIFICATION_BAR");
        // Caught so that a refused service start does not crash the receiver.
        try {
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
