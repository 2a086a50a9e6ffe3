package be.cr.adloader;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Finds the files of at least BIG_FILE_SIZE bytes on external storage, leaving out those the user
 * ignored. A finished scan is kept in IgnoreManager's scan result and its time in the preference
 * last_scan_time; loadFromDatabase() replays that result. The listener hears every file and the
 * end of a run on the main thread. Starting a run drops whatever run came before it.
 */
public class ScanManager {

    /** Files from this size on count as big: 10 MB. */
    public static final long BIG_FILE_SIZE = 10L * 1024 * 1024;

    public interface Listener {
        void onFindBigFile(FileInfo file);

        void onScanFinish();
    }

    private static volatile ScanManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "big-file-scan");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final AtomicInteger currentRun = new AtomicInteger();
    private final Scanner scanner = new Scanner();
    private volatile Listener listener;
    private volatile boolean cancelled;

    public static ScanManager getInstance() {
        if (sInstance == null) {
            synchronized (ScanManager.class) {
                if (sInstance == null) {
                    sInstance = new ScanManager();
                }
            }
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** true stops the running scan or load; nothing of it is saved or reported. */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public Scanner getScanner() {
        return scanner;
    }

    /** Reports the saved result of the last scan, as a scan would. */
    public void loadFromDatabase() {
        final int run = newRun();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                IgnoreManager manager = IgnoreManager.getInstance();
                Set<String> ignored = pathsOf(manager.getStore().getFiles());
                for (FileInfo file : manager.getScanResult().getFiles()) {
                    if (isStale(run)) return;
                    if (!ignored.contains(file.getPath())) {
                        postFound(run, file);
                    }
                }
                postFinish(run);
            }
        });
    }

    private int newRun() {
        cancelled = false;
        return currentRun.incrementAndGet();
    }

    private boolean isStale(int run) {
        return cancelled || run != currentRun.get();
    }

    private static Set<String> pathsOf(List<FileInfo> files) {
        Set<String> paths = new HashSet<>();
        for (FileInfo file : files) {
            paths.add(file.getPath());
        }
        return paths;
    }

    private void postFound(final int run, final FileInfo file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Listener l = listener;
                if (!isStale(run) && l != null) {
                    l.onFindBigFile(file);
                }
            }
        });
    }

    private void postFinish(final int run) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Listener l = listener;
                if (!isStale(run) && l != null) {
                    l.onScanFinish();
                }
            }
        });
    }

    public class Scanner {

        /** Scans external storage again. */
        public void start() {
            final int run = newRun();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    IgnoreManager manager = IgnoreManager.getInstance();
                    final Set<String> ignored = pathsOf(manager.getStore().getFiles());
                    final List<FileInfo> found = new ArrayList<>();
                    File root = Environment.getExternalStorageDirectory();
                    FileUtils2.walk(root, new FileUtils2.FileVisitor() {
                        @Override
                        public boolean visit(File file) {
                            if (isStale(run)) return false;
                            long size = file.length();
                            if (size >= BIG_FILE_SIZE && !ignored.contains(file.getAbsolutePath())) {
                                FileInfo info = new FileInfo(file.getAbsolutePath(), size);
                                found.add(info);
                                postFound(run, info);
                            }
                            return true;
                        }
                    });
                    if (isStale(run)) return;
                    manager.getScanResult().replaceAll(found);
                    PrefUtil.putLong("last_scan_time", System.currentTimeMillis());
                    postFinish(run);
                }
            });
        }
    }
}
