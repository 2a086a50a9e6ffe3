package be.cr.adloader;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;

public class HashUtils {

    /**
     * The MD5 of the text read as a non-negative integer; null counts as "". The same text always
     * gives the same number, so it can pick a stable bucket.
     */
    public static BigDecimal hashToBigDecimal(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
            return new BigDecimal(new BigInteger(1, digest));
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }
}
