package be.cr.adloader;

/**
 * A CPU temperature reading in whole degrees Celsius, as CpuTemperatureReader returns it; 0 when no
 * temperature could be read.
 */
public class CpuTemperatureInfo {
    public final int celsius;

    public CpuTemperatureInfo(int celsius) {
        this.celsius = celsius;
    }
}
