package be.cr.adloader;

/**
 * A source of the device's position. start() begins a one-shot request; the answer goes to the
 * listener set with setListener, and stop() ends the request.
 */
public interface LocationProvider {

    void start() throws Exception;

    void stop();

    void setListener(Callback2 listener);

    interface Callback2 {
        void onResult(LocationProvider provider, Coordinate location);

        void onError(LocationProvider provider);

        void onTimeout(LocationProvider provider);
    }
}
