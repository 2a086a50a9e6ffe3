package be.cr.adloader;

/**
 * The same store as PrefUtil under another name; getInstance() is for callers that reach the
 * static members through an instance.
 */
public class SettingsStore extends PrefUtil {

    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }
}
