package be.cr.adloader;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * One app in the power ranking: its power use, running time and share of the total.
 */
public class AppPowerRank {
    private final String packageName;
    private final double power;
    private final int time;
    private double percent;
    private String label;

    /**
     * The label is the app's name, or the package name when the app is not installed.
     */
    public AppPowerRank(Context context, String packageName, double power, int time, double percent) {
        this.packageName = packageName;
        this.power = power;
        this.time = time;
        this.percent = percent;
        label = packageName;
        try {
            PackageManager pm = context.getPackageManager();
            label = pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (Exception e) {
            // keeps the package name
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public double getPower() {
        return power;
    }

    /** Share of the total power, 0 to 1. */
    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }
}
