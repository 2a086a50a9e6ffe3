package be.cr.adloader;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * One battery reading, taken from an ACTION_BATTERY_CHANGED intent, with the battery time it
 * leaves and the time a one-tap optimisation is expected to add.
 *
 * The remaining time comes from the charge counter and the present discharge current where the
 * device reports both; otherwise it is the level's share of NOMINAL_FULL_MINUTES.
 */
public class BatteryInfo implements Parcelable, Cloneable {

    /**
     * Battery life of a full charge under mixed use, used when the device reports no current.
     */
    private static final int NOMINAL_FULL_MINUTES = 12 * 60;

    /**
     * Share of the drain taken by apps running in the background, which the one-tap
     * optimisation stops: its gain is this share of the remaining time.
     */
    private static final float BACKGROUND_DRAIN_SHARE = 0.1f;

    /**
     * Currents below this (in microamperes) are too small to be a real discharge reading.
     */
    private static final int MIN_DISCHARGE_MICROAMPS = 10000;

    private static final int MAX_MINUTES = 7 * 24 * 60;

    private int level;
    private int status;
    private int plugged;
    private int health;
    private int temperature;
    private int voltage;
    private String technology;
    private int availableMinutes;
    private int oneTapMinutes;

    /**
     * A null intent gives level -1 and an unknown status.
     */
    public BatteryInfo(Intent intent) {
        if (intent == null) {
            level = -1;
            status = BatteryManager.BATTERY_STATUS_UNKNOWN;
            health = BatteryManager.BATTERY_HEALTH_UNKNOWN;
        } else {
            int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            level = rawLevel < 0 || scale <= 0 ? -1 : rawLevel * 100 / scale;
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        }
        availableMinutes = estimateAvailableMinutes();
        oneTapMinutes = Math.round(availableMinutes * BACKGROUND_DRAIN_SHARE);
    }

    protected BatteryInfo(Parcel in) {
        level = in.readInt();
        status = in.readInt();
        plugged = in.readInt();
        health = in.readInt();
        temperature = in.readInt();
        voltage = in.readInt();
        technology = in.readString();
        availableMinutes = in.readInt();
        oneTapMinutes = in.readInt();
    }

    /**
     * Percent, 0 to 100; -1 when unknown.
     */
    public int getLevel() {
        return level;
    }

    /**
     * One of the BatteryManager.BATTERY_STATUS_ constants.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Minutes of use left on the present charge.
     */
    public int getAvailableMinutes() {
        return availableMinutes;
    }

    /**
     * getAvailableMinutes split into hours (index 0) and minutes (index 1).
     */
    public List<Integer> getAvailableTime() {
        return split(availableMinutes);
    }

    /**
     * Minutes the one-tap optimisation is expected to add.
     */
    public int getOneTapMinutes() {
        return oneTapMinutes;
    }

    /**
     * getOneTapMinutes split into hours (index 0) and minutes (index 1).
     */
    public List<Integer> getTimeParts() {
        return split(oneTapMinutes);
    }

    /**
     * Rows for the battery card: temperature, voltage, health and technology.
     */
    public List<BatteryItem> getItems() {
        List<BatteryItem> items = new ArrayList<>();
        items.add(new BatteryItem("Temperature",
                String.format(Locale.getDefault(), "%.1f°C", temperature / 10f), R.drawable.kp));
        items.add(new BatteryItem("Voltage",
                String.format(Locale.getDefault(), "%.2fV", voltage / 1000f), R.drawable.kp));
        items.add(new BatteryItem("Health", describeHealth(health), R.drawable.kp));
        items.add(new BatteryItem("Technology", technology == null ? "-" : technology, R.drawable.kp));
        return items;
    }

    public String describe() {
        return String.format(Locale.US, "level=%d%% status=%d plugged=%d health=%d temperature=%.1f voltage=%dmV"
                        + " technology=%s available=%dmin oneTap=%dmin",
                level, status, plugged, health, temperature / 10f, voltage, technology,
                availableMinutes, oneTapMinutes);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private int estimateAvailableMinutes() {
        if (level <= 0) {
            return 0;
        }
        int minutes = NOMINAL_FULL_MINUTES * level / 100;
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        if (!charging && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                BatteryManager bm = (BatteryManager) App.get().getSystemService(Context.BATTERY_SERVICE);
                if (bm != null) {
                    int charge = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
                    int current = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                    // Unsupported properties read as 0 or Integer.MIN_VALUE. The current's sign
                    // differs between devices, so only its size is used.
                    if (charge > 0 && current != Integer.MIN_VALUE
                            && Math.abs(current) >= MIN_DISCHARGE_MICROAMPS) {
                        long measured = (long) charge * 60 / Math.abs(current);
                        if (measured > 0 && measured <= MAX_MINUTES) {
                            minutes = (int) measured;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return minutes;
    }

    private static List<Integer> split(int minutes) {
        return Arrays.asList(minutes / 60, minutes % 60);
    }

    private static String describeHealth(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "Good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "Overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "Dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "Over voltage";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "Cold";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "Failure";
            default:
                return "Unknown";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(status);
        dest.writeInt(plugged);
        dest.writeInt(health);
        dest.writeInt(temperature);
        dest.writeInt(voltage);
        dest.writeString(technology);
        dest.writeInt(availableMinutes);
        dest.writeInt(oneTapMinutes);
    }

    public static final Creator<BatteryInfo> CREATOR = new Creator<BatteryInfo>() {
        @Override
        public BatteryInfo createFromParcel(Parcel in) {
            return new BatteryInfo(in);
        }

        @Override
        public BatteryInfo[] newArray(int size) {
            return new BatteryInfo[size];
        }
    };

    /**
     * One row of the battery card.
     */
    public static class BatteryItem {
        private final String name;
        private final String value;
        private final int iconRes;

        public BatteryItem(String name, String value, int iconRes) {
            this.name = name;
            this.value = value;
            this.iconRes = iconRes;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
