/*
 * Holds two static flags, each parsed from the literal "false", so both are always false.
 */
package com.fast.clean;

public final class Flags {

    public final static boolean debugMode = Boolean.parseBoolean("false");
    public final static boolean logMode = Boolean.parseBoolean("false");
}
