package be.cr.adloader;

/**
 * A CPU temperature reading in whole degrees Celsius, as ProcessCounter returns it; 0 when no
 * temperature could be read.
 */
public class ProcessCountInfo {
    public final int count;

    public ProcessCountInfo(int count) {
        this.count = count;
    }
}
