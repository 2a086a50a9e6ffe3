package be.cr.adloader;

import android.content.Context;

/**
 * Holds the context and the listener of a LocationProvider and hands results to that listener.
 */
public abstract class AbstractLocationProvider implements LocationProvider {
    protected final Context context;
    private volatile Callback2 listener;

    public AbstractLocationProvider(Context context) {
        this.context = context;
    }

    @Override
    public void start() throws Exception {
    }

    @Override
    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    protected void notifyResult(Coordinate coordinate) {
        Callback2 l = listener;
        if (l != null) {
            l.onResult(this, coordinate);
        }
    }

    protected void notifyError() {
        Callback2 l = listener;
        if (l != null) {
            l.onError(this);
        }
    }

    protected void notifyTimeout() {
        Callback2 l = listener;
        if (l != null) {
            l.onTimeout(this);
        }
    }
}
