/* Stand-in for the AdColony SDK class com.adcolony.sdk.AdColonyReward, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.adcolony.sdk;

public class AdColonyReward {
    private final String zoneId;
    private final boolean success;

    AdColonyReward(String zoneId, boolean success) {
        this.zoneId = zoneId;
        this.success = success;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean success() {
        return success;
    }

    public int getRewardAmount() {
        return success ? 1 : 0;
    }

    public String getRewardName() {
        return "reward";
    }
}
