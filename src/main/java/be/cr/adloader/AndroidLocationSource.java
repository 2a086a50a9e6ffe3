/*
 * Turns one platform location fix into a Coordinate, then shuts itself off. A subclass names the
 * provider, and start registers the shared listener with the system LocationManager. The first
 * onLocationChanged hands latitude and longitude to onCoordinatesChanged, which delivers the
 * result through notifyResult and then calls stop to unregister and drop the callback. So each
 * start yields at most one result.
 */
package be.cr.adloader;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public abstract class AndroidLocationSource extends AbstractLocationProvider {
    /**
     * Six hours, 21,600,000 ms, is the minimum time between updates requested from the platform.
     */
    private long refreshIntervalMs = 6 * 60 * 60 * 1000;
    protected LocationManager locationManager;
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            onCoordinatesChanged(latitude, longitude);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.debug("Weatherlog", "AndroidLocationManager:onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.debug("Weatherlog", "AndroidLocationManager:onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.debug("Weatherlog", "AndroidLocationManager:onProviderDisabled");
        }
    };
    public AndroidLocationSource(Context app) {
        super(app);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void start() throws Exception {
        super.start();
        // A minimum distance of 0 means updates are not filtered by how far the device moved.
        locationManager.requestLocationUpdates(getProviderName(), refreshIntervalMs, 0, locationListener);
    }

    public abstract String getProviderName();

    @Override
    public void stop() {
        locationManager.removeUpdates(locationListener);
        setListener((LocationProvider.Callback2) null);
    }
    protected void onCoordinatesChanged(double lat, double lon) {
        Coordinate ret = new Coordinate();
        ret.lat = lat;
        ret.lon = lon;
        notifyResult(ret);
        // stop runs after notifyResult so the coordinate is delivered before setListener(null) is
        // called.
        stop();
    }

}
