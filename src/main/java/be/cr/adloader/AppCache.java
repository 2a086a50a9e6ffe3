package be.cr.adloader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The installed apps the app manager last listed, by package, kept in memory.
 */
public final class AppCache {

    private static final Map<String, SizedItem> APPS = new ConcurrentHashMap<>();

    private AppCache() {
    }

    /** Items without a package (the ad row) are not kept. */
    public static void save(SizedItem item) {
        if (item != null && item.getPackageName() != null) {
            APPS.put(item.getPackageName(), item);
        }
    }

    public static void saveAll(List<SizedItem> items) {
        for (SizedItem item : items.toArray(new SizedItem[0])) {
            save(item);
        }
    }
}
