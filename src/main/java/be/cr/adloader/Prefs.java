package be.cr.adloader;

/**
 * The same store as PrefUtil under another name.
 */
public class Prefs extends PrefUtil {
}
