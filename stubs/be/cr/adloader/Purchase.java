/*
 * Stand-in for the Play billing helper's Purchase (in-app billing v3 sample code around the Play
 * billing service, which is not part of this build): one bought item. Only the members this app
 * calls.
 */
package be.cr.adloader;

public class Purchase {
    /** Play's purchaseState for a bought, not cancelled or refunded, item. */
    public static final int STATE_PURCHASED = 0;

    private final String itemType;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;

    public Purchase(String itemType, String sku, long purchaseTime, int purchaseState, String developerPayload) {
        this.itemType = itemType;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean isActive() {
        return purchaseState == STATE_PURCHASED;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "): sku " + sku + ", time " + purchaseTime + ", state " + purchaseState;
    }
}
