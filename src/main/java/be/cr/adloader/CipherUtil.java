package be.cr.adloader;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Builds the Authorization value the api server asks for on weather calls:
 * "&lt;unix seconds&gt;:&lt;hex SHA-256 of "package:seconds"&gt;". It proves nothing secret; it only
 * ties a request to the calling package and a time, so the server can refuse stale or foreign
 * requests.
 */
public class CipherUtil {

    public static String buildAuthHeader(Context context) {
        long seconds = System.currentTimeMillis() / 1000;
        return seconds + ":" + sha256Hex(context.getPackageName() + ":" + seconds);
    }

    static String sha256Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
