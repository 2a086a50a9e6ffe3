package be.cr.adloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.fast.clean.util.NetworkUtil;

/**
 * Registered at runtime for connectivity changes; each change reports whether a network is now
 * available.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface Callback {
        void onConnectivityChanged(boolean connected);
    }

    private Callback callback;

    public void register(Context context, Callback callback) {
        this.callback = callback;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            callback.onConnectivityChanged(NetworkUtil.isConnected(context));
        }
    }
}
