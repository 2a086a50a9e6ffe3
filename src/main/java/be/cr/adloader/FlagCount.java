/*
 * Pairs a mutable boolean flag with an int count.
 */
package be.cr.adloader;

public class FlagCount {
    public FlagCount(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }

    public boolean flag;
    public int count;
}
