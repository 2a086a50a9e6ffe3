/*
 * Base for loaders that keep their latest loaded value in data.
 */
package be.cr.adloader;

public abstract class BaseDataLoader<T> {
    final String tag = "BaseStringDataLoader";
    protected T data;

}
