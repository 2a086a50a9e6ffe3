/*
 * Mutable holder for one menu entry's icon and title resource ids, its display flags and its kind;
 * its fields are public and are changed directly after construction.
 */
package com.fast.clean.modules.main;

public class MenuItem2 {

    public boolean visible;
    public int iconRes;
    public int titleRes;
    public boolean showRedDot;
    public boolean showBadge;
    public boolean highlighted;
    public ItemType type;

    public MenuItem2(int iconRes, int titleRes, boolean showRedDot, boolean showBadge, boolean highlighted, ItemType type) {
        // Every item starts visible, and hiding it is done by writing this field afterwards.
        visible = true;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.showRedDot = showRedDot;
        this.showBadge = showBadge;
        this.highlighted = highlighted;
        this.type = type;
    }

    public enum ItemType {

        JUNK_CLEANER, APP_MANAGER, BIG_FILE, PHOTO_CLEANER, SCHEDULED_BOOST, POWER_BOOST, ANTIVIRUS, PHONE_BOOST, CPU_COOLER, BATTERY_SAVER, NETWORK, CALL_BLOCK, FEEDBACK, SETTING, LIKE, UPDATE, VIP
    }
}
