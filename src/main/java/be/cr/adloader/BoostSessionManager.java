package be.cr.adloader;

/**
 * The one boost session that may run at a time: super boost starts one while it stops the
 * selected apps, one by one. Leaving a boost, cooler or clean screen with back cancels whatever
 * session is running, so no app is stopped after the user has left.
 */
public class BoostSessionManager {

    private static final BoostSessionManager INSTANCE = new BoostSessionManager();

    private Session current;

    private BoostSessionManager() {
    }

    public static BoostSessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a new session; an earlier one still running is cancelled.
     */
    public synchronized Session start() {
        if (current != null) {
            current.cancelled = true;
        }
        current = new Session();
        return current;
    }

    /**
     * Ends the given session once its work is done. A session that is no longer the current one
     * is left alone.
     */
    public synchronized void finish(Session session) {
        if (current == session) {
            current = null;
        }
    }

    /**
     * Cancels the running session, if any.
     */
    public synchronized void cancel() {
        if (current != null) {
            current.cancelled = true;
            current = null;
        }
    }

    public synchronized boolean isRunning() {
        return current != null;
    }

    public static class Session {
        private volatile boolean cancelled;

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
