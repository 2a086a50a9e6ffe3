/* Stand-in for the AdColony SDK class com.adcolony.sdk.AdColonyZone, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.adcolony.sdk;

public class AdColonyZone {
    public static final int INTERSTITIAL = 0;
    public static final int BANNER = 1;
    public static final int NATIVE = 2;

    private final String zoneId;
    private final int zoneType;

    AdColonyZone(String zoneId, int zoneType) {
        this.zoneId = zoneId;
        this.zoneType = zoneType;
    }

    public String getZoneID() {
        return zoneId;
    }

    public int getZoneType() {
        return zoneType;
    }
}
