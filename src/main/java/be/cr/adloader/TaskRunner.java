package be.cr.adloader;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work off the main thread: plain runnables on a cached pool, or as RxJava sources whose
 * results come back on the main thread unless said otherwise.
 */
public final class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "TaskRunner-" + count.incrementAndGet());
        }
    });

    private TaskRunner() {
    }

    /** The default background executor, also used by BackgroundTask. */
    static Executor getDefaultExecutor() {
        return EXECUTOR;
    }

    /** Runs the runnable on a background thread. */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /** Runs the runnable on the given executor. */
    public static void execute(Runnable runnable, Executor executor) {
        executor.execute(runnable);
    }

    /** Runs the runnable on the io scheduler when subscribed; completion is observed on the main thread. */
    public static Completable runAsync(Runnable runnable) {
        return Completable.fromRunnable(runnable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A long-running loop on its own thread once subscribed. Disposing the subscription marks it
     * disposed; the runnable is expected to check that and return.
     */
    public static Completable create(final Runnable runnable) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                runnable.run();
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /** Calls the callable on the given scheduler when subscribed; the result stays on that scheduler. */
    public static <T> Single<T> run(Callable<T> callable, Scheduler scheduler) {
        return Single.fromCallable(callable).subscribeOn(scheduler);
    }

    /** Calls the callable on the io scheduler when subscribed; the result is observed on the main thread. */
    public static <T> Single<T> fromCallable(Callable<T> callable) {
        return run(callable, Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
