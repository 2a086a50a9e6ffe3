package be.cr.adloader;

/**
 * Receives the sizes AppScanner.querySize found for one package.
 */
public interface SizeCallback {
    void onSizeCalculated(long codeSize, long dataSize);
}
