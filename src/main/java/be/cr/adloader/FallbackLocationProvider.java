package be.cr.adloader;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One position, from the best source at hand: the newest last known fix of the network, GPS or
 * passive provider if there is one; otherwise a live fix from the network provider, falling back
 * to GPS when that gives nothing within TIMEOUT_MS. Live requests run on the main looper, so they
 * outlive a worker thread that started them. Without permission or enabled providers the listener
 * gets onError; when every provider times out, onTimeout.
 */
public class FallbackLocationProvider extends AbstractLocationProvider {
    static final long TIMEOUT_MS = 30 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> pending = new ArrayList<>();
    private AndroidLocationSource current;
    private boolean stopped;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug("Weatherlog", "FallbackLocationProvider: timeout");
            stopCurrent();
            startNext();
        }
    };

    public FallbackLocationProvider(Context context) {
        super(context);
    }

    @Override
    public void start() throws Exception {
        super.start();
        stopped = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            notifyError();
            return;
        }
        Location best = null;
        String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String name : providers) {
            try {
                Location location = manager.getLastKnownLocation(name);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (Exception e) {
                LogUtil.debug("Weatherlog", "FallbackLocationProvider: no last fix from " + name + ": " + e);
            }
        }
        if (best != null) {
            Coordinate coordinate = new Coordinate();
            coordinate.lat = best.getLatitude();
            coordinate.lon = best.getLongitude();
            notifyResult(coordinate);
            return;
        }
        pending.clear();
        for (String name : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (manager.isProviderEnabled(name)) {
                    pending.add(name);
                }
            } catch (Exception ignored) {
            }
        }
        if (pending.isEmpty()) {
            notifyError();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                startNext();
            }
        });
    }

    /**
     * Runs on the main looper.
     */
    private void startNext() {
        if (stopped) {
            return;
        }
        if (pending.isEmpty()) {
            notifyTimeout();
            return;
        }
        final String name = pending.remove(0);
        AndroidLocationSource source = new AndroidLocationSource(context) {
            @Override
            public String getProviderName() {
                return name;
            }
        };
        source.setListener(new Callback2() {
            @Override
            public void onResult(LocationProvider provider, Coordinate location) {
                handler.removeCallbacks(timeoutRunnable);
                current = null;
                notifyResult(location);
            }

            @Override
            public void onError(LocationProvider provider) {
                handler.removeCallbacks(timeoutRunnable);
                startNext();
            }

            @Override
            public void onTimeout(LocationProvider provider) {
                handler.removeCallbacks(timeoutRunnable);
                startNext();
            }
        });
        try {
            source.start();
        } catch (Exception e) {
            // e.g. SecurityException without location permission
            LogUtil.debug("Weatherlog", "FallbackLocationProvider: " + name + " failed: " + e);
            pending.clear();
            notifyError();
            return;
        }
        current = source;
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
    }

    private void stopCurrent() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }

    @Override
    public void stop() {
        stopped = true;
        handler.removeCallbacks(timeoutRunnable);
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopCurrent();
            }
        });
        setListener(null);
    }
}
