package be.cr.adloader;

import android.os.Handler;
import android.os.Looper;

/**
 * An AsyncTask-like task: onPreExecute on the calling thread, doInBackground on a background
 * thread, onProgressUpdate and onPostExecute on the main thread. Unlike AsyncTask an instance may
 * be executed again once it is idle. After cancel(), progress and the result are no longer
 * delivered.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private volatile boolean running;
    private volatile boolean cancelled;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(final Params... params) {
        running = true;
        cancelled = false;
        onPreExecute();
        TaskRunner.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result result;
                try {
                    result = doInBackground(params);
                } catch (RuntimeException | Error e) {
                    running = false;
                    throw e;
                }
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    /** Called from doInBackground; the values reach onProgressUpdate on the main thread. */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (cancelled) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    /** Stops delivery of progress and result; a running doInBackground is not interrupted. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** True when no execution is in progress (never started, finished or failed). */
    public boolean isIdle() {
        return !running;
    }
}
