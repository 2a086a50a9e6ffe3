/* Stand-in for the InMobi SDK class com.inmobi.ads.AdMetaInfo, which cannot be had here: the SDK is not
   served by the Maven repository this build can reach. */
package com.inmobi.ads;

public class AdMetaInfo {
    private final String creativeId;

    public AdMetaInfo(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeID() {
        return creativeId;
    }

    public double getBid() {
        return 0;
    }
}
