package be.cr.adloader;

public final class FloatDiffUtil {

    /** Milliseconds of animation per unit of difference. */
    private static final long MILLIS_PER_UNIT = 20;

    private FloatDiffUtil() {
    }

    /** Animation time for moving between two values: 20 ms per unit of their gap, e.g. 0 → 50 gives 1000. */
    public static long scaledDiff(float from, float to) {
        return (long) (Math.abs(to - from) * MILLIS_PER_UNIT);
    }
}
