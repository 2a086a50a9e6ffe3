/*
 * Groups three public strings and has no behavior.
 */
package be.cr.adloader;

public class NameTriple {
    public String first;
    public String second;
    public String third;
}
