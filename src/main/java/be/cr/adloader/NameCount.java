/*
 * Pairs a name string with an int count in a mutable holder.
 */
package be.cr.adloader;

public class NameCount {
    public NameCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String name;
    public int count;
}
