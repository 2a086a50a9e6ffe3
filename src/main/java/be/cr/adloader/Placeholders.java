/*
 * Holds an empty nested class that carries no data.
 */
package be.cr.adloader;

public class Placeholders {
    public static class EmptyPlaceholder {
    }
}
