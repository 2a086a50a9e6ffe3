/*
 * Picks the config server base URL according to Flags.logMode and builds the config endpoint from
 * it.
 */
package be.cr.adloader;

import com.fast.clean.Flags;

public class ServerConfig {

    public static final class Urls {
        public static final String baseUrl = Flags.logMode ? "http://203.0.113.10:15580"
                : "http://config.example";

        public static final String configUrl = Urls.baseUrl + "/m/config";
    }
}
