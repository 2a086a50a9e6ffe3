package be.cr.adloader;

/**
 * The same store as PrefUtil and SettingsStore under another name.
 */
public class FlagStore extends SettingsStore {
}
