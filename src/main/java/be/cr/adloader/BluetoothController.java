package be.cr.adloader;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * The default Bluetooth adapter for the floating ball's Bluetooth toggle. Devices without
 * Bluetooth have no adapter: isAvailable() is false there.
 */
public class BluetoothController {

    private BluetoothController() {
    }

    private static class Holder {
        private static final BluetoothController INSTANCE = new BluetoothController();
    }

    public static BluetoothController getInstance() {
        return Holder.INSTANCE;
    }

    private BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isAvailable() {
        return getAdapter() != null;
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the adapter to turn on or off; false when there is no adapter or the request was
     * refused.
     */
    public boolean setEnabled(Context context, boolean enabled) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            return false;
        }
        try {
            return enabled ? adapter.enable() : adapter.disable();
        } catch (SecurityException e) {
            Logger2.log("BluetoothController", "setEnabled refused: " + e);
            return false;
        }
    }
}
