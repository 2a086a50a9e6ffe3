/*
 * Mutable latitude and longitude pair, in degrees, with a debug string.
 */
package be.cr.adloader;

public class Coordinate {
    public double lat;
    public double lon;
    @Override
    public String toString() {
        return "Coordinator{" + "lat=" + lat + ", lon=" + lon + "}";
    }

}
