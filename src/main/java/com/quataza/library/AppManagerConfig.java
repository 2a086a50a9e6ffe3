package com.quataza.library;

/**
 * Ad placements and segment the app manager screens use, handed to AppEnvironment.init.
 */
public class AppManagerConfig {

    private final String bannerAdId;
    private final String listAdId;
    private final String interstitialAdId;
    private final String segmentId;

    /**
     * @param bannerAdId       banner at the bottom of the screen
     * @param listAdId         ad row inside the lists (MainApp passes the banner placement)
     * @param interstitialAdId interstitial shown when leaving the screen
     * @param segmentId        user segment from the app config
     */
    public AppManagerConfig(String bannerAdId, String listAdId, String interstitialAdId, String segmentId) {
        this.bannerAdId = bannerAdId;
        this.listAdId = listAdId;
        this.interstitialAdId = interstitialAdId;
        this.segmentId = segmentId;
    }

    public String getBannerAdId() {
        return bannerAdId;
    }

    public String getInterstitialAdId() {
        return interstitialAdId;
    }
}
