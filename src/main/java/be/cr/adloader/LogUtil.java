package be.cr.adloader;

/**
 * The same logger as Logger2 under another name.
 */
public class LogUtil extends Logger2 {
}
