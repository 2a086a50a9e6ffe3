/*
 * Computes the great-circle distance in kilometres between two latitude/longitude points given in
 * degrees.
 */
package be.cr.adloader;

/**
 * Util functions for Coordinates.
 */

public class GeoDistance {
    private static double EARTH_RADIUS_KM = 6378.137;

    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lon1) - toRadians(lon2);
        // Haversine formula: s is the central angle between the points in radians.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Converts to kilometres and rounds to four decimals, e.g. 1.23456 km becomes 1.2346.
        s = Math.round(s * EARTH_RADIUS_KM * 10000) / 10000.0;
        LogUtil.info("CoordinatorUtils", "distance:"+s);
        return s;
    }

    private static double toRadians(double d) {
        return d * Math.PI / 180.0;
    }
}
