package be.cr.adloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fast.clean.junk.JunkCleanService;

/**
 * Listens for the user unlocking the device and then asks JunkCleanService for its notification
 * check ("ACTION_SCAN"), so a due reminder comes while the user is looking at the phone rather
 * than at the next alarm. The service's own interval still limits how often the check runs.
 * Registration is on the application context, so register and unregister may be called with any
 * context.
 */
public class ScreenMonitor extends BroadcastReceiver {

    private static final ScreenMonitor instance = new ScreenMonitor();

    private boolean registered;

    public static ScreenMonitor getInstance() {
        return instance;
    }

    private ScreenMonitor() {
    }

    /**
     * Does nothing when already registered.
     */
    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        try {
            context.getApplicationContext().registerReceiver(this, filter);
            registered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when not registered.
     */
    public synchronized void unregister(Context context) {
        if (!registered) {
            return;
        }
        registered = false;
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            return;
        }
        Intent scan = new Intent(context, JunkCleanService.class);
        scan.setAction("ACTION_SCAN");
        // Starting a service can throw when the app is in the background on newer releases.
        try {
            context.startService(scan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
