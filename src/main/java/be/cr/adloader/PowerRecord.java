package be.cr.adloader;

/**
 * One app's recorded power use in one day's table.
 */
public class PowerRecord {
    private final String packageName;
    private final double power;
    private final int time;

    public PowerRecord(String packageName, double power, int time) {
        this.packageName = packageName;
        this.power = power;
        this.time = time;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Energy used, in mAh. */
    public double getPower() {
        return power;
    }

    /** Running time, in seconds. */
    public int getTime() {
        return time;
    }
}
