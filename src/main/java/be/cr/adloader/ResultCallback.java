package be.cr.adloader;

import io.reactivex.functions.BiConsumer;

/**
 * Result-or-error callback for the Single that ApiManager's calls return: exactly one of the two
 * arguments is non-null.
 */
public abstract class ResultCallback<T, E extends Throwable> implements BiConsumer<T, E> {

    @Override
    public final void accept(T result, E error) throws Exception {
        onResult(result, error);
    }

    public abstract void onResult(T result, E error) throws Exception;
}
