package be.cr.adloader;

/**
 * The name several screens and JunkCleanService use for ProcessManager. All members are
 * ProcessManager's static methods; nothing is added here.
 */
public final class JunkProcessUtil extends ProcessManager {

    private JunkProcessUtil() {
    }
}
