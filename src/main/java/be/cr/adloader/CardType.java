package be.cr.adloader;

/**
 * The feature cards on the main and result pages. FunctionCardView's style tables are indexed by
 * ordinal, so the declaration order must match their rows.
 */
public enum CardType {
    JUNK,
    PHOTO_CLEANER,
    SECURITY,
    PHONE_BOOST,
    POWER_BOOST,
    CPU,
    BATTERY,
    APP_MANAGER,
    BIG_FILE,
    NET_MASTER;

    /**
     * The constant with the given ordinal; throws ArrayIndexOutOfBoundsException outside
     * 0..values().length - 1.
     */
    public static CardType fromOrdinal(int ordinal) {
        return values()[ordinal];
    }
}
