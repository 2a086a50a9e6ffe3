/*
 * Native ad subtypes parsed from a unit type string. fromName matches exact lowercase names and
 * falls back to NATIVE for any other string.
 */
package be.cr.adloader;

public enum NativeAdType {
    NATIVE, NATIVE_BANNER, NATIVE_INT, NATIVE_REWARD;

    public static NativeAdType fromName(String actionStr) {
        if (actionStr.equals("native")) {
            return NATIVE;
        } else if (actionStr.equals("nativebanner")) {
            return NATIVE_BANNER;
        } else if (actionStr.equals("nativeint")) {
            return NATIVE_INT;
        } else if (actionStr.equals("nativereward")) {
            return NATIVE_REWARD;
        }

        return NATIVE;
    }
}
