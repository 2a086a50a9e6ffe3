package be.cr.adloader;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A bounded pool for periodic and batch work (scheduled scans, rank building), kept apart from
 * TaskRunner's default threads: at most one thread per core, idle threads end after 30 s.
 */
public final class TaskPool {

    private static volatile ThreadPoolExecutor sExecutor;

    private TaskPool() {
    }

    public static Executor getExecutor() {
        if (sExecutor == null) {
            synchronized (TaskPool.class) {
                if (sExecutor == null) {
                    int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                                private final AtomicInteger count = new AtomicInteger();

                                @Override
                                public Thread newThread(Runnable r) {
                                    return new Thread(r, "TaskPool-" + count.incrementAndGet());
                                }
                            });
                    executor.allowCoreThreadTimeOut(true);
                    sExecutor = executor;
                }
            }
        }
        return sExecutor;
    }
}
