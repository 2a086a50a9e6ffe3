/*
 * Watches a directory tree by starting one inner FileObserver per directory, instead of using the
 * outer observer's own watch. startWatching walks the tree breadth-first from the root, stopping
 * at a memory-based cap or after repeated out-of-memory errors, then starts every inner observer.
 * Each inner observer prefixes its directory to event names and forwards them to the outer
 * onEvent. onEvent logs, notifies an optional listener and adds an observer for each newly created
 * directory. The observers list doubles as the watching flag: null means stopped.
 */
package com.fast.clean.junk;

import android.os.FileObserver;
import android.util.Log;

import com.fast.clean.util.MemoryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 递归监听目录及其所有子目录的 FileObserver
 */
public class RecursiveFileObserver extends FileObserver {
    /**
     * CLOSE_WRITE is included here but falls to the default branch of onEvent.
     */
    public static int defaultMask = FileObserver.CREATE | FileObserver.DELETE | FileObserver.DELETE_SELF | FileObserver.MOVED_FROM
            | FileObserver.MOVED_TO | FileObserver.MOVE_SELF  | FileObserver.CLOSE_WRITE;
    String path;
    int mask;
    /**
     * Raw list of SingleDirObserver; null whenever not watching, which both startWatching and
     * stopWatching use as their guard.
     */
    List observers;

    /**
     * Receives 1 for CREATE and MOVED_TO and 2 for DELETE; may be null.
     */
    private FileEventListener listener;

    public void setListener(FileEventListener listener){
        this.listener = listener;
    }

    /**
     * Only records path and mask; nothing is watched until startWatching.
     */
    public RecursiveFileObserver(String path,int mask) {
        super(path,mask);
        this.path = path;
        this.mask = mask;

    }

    @Override
    public void startWatching() {
        // A second call while watching does nothing until stopWatching resets the list.
        if (observers != null) return;

        long totalMemory = MemoryInfo.getTotalMemory();
        // Allows 5 observers per MiB of total memory, with totalMemory in bytes as the KB log line
        // implies. For example, 2147483648 bytes gives 5 * 2048 = 10240 directories.
        long maxObserver = 5L * totalMemory / 1024 / 1024;
        Log.i("RecursiveFileObserver","total memory(KB):" + totalMemory/1024 +" maxObserver:" + maxObserver);

        observers = new ArrayList();
        // Used as a FIFO queue: the root is pushed to the front, children are appended at the end
        // and the next directory comes from the front. Directories are therefore visited
        // breadth-first, and the cap cuts off the deepest levels.
        LinkedList stack = new LinkedList();
        stack.push(path);

        int oomCount = 0;

        while (!stack.isEmpty()) {

            if(observers.size() >= maxObserver) {
                Log.i("RecursiveFileObserver","can not observe more directory");
                break;
            }

            String parent = (String)stack.removeFirst();
            // The observer is added before listing, so a directory whose listing fails is still
            // watched; the walk just does not descend into it.
            observers.add(new SingleDirObserver(parent, mask));
            File path = new File(parent);

            File[] files = null;
            try {
                files = path.listFiles();//目录过多时可能出现 OOM
            }catch (OutOfMemoryError oom){
                ++oomCount;
                System.gc();
                if(oomCount > 3) {
                    Log.i("RecursiveFileObserver","too many times of OOM");
                    //OOM 超过 3 次就停止遍历
                    break;
                }
                try {
                    Thread.sleep(1500);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }

            }

            if (files == null){
                continue;
            }

            for (File f: files) {
                if (f.isDirectory()
                        && !f.getName().equals(".")
                        && !f.getName().equals("..")) {

                    String dirAbsPath = f.getAbsolutePath();
                    stack.add(dirAbsPath);
                }
            }
        }
        // Every collected observer is started here, including after an early break from the walk.
        for (int i = 0; i < observers.size(); i++) {
            ((SingleDirObserver) observers.get(i)).startWatching();
        }

    }

    @Override
    public void stopWatching() {
        // Stops each inner observer and sets the list to null, so startWatching can rebuild from a
        // fresh walk.
        if (observers == null) return;
        int i = 0;
        for (; i < observers.size(); i++) {
            ((SingleDirObserver)observers.get(i)).stopWatching();
        }
        observers.clear();
        observers = null;
    }

    @Override
    public void onEvent(int event, String path) {
        File file = new File(path);
        // Masking with ALL_EVENTS drops extra flag bits, so the plain event constants match.
        switch (event & FileObserver.ALL_EVENTS) {
            case FileObserver.CREATE:
                 Log.i("RecursiveFileObserver", "CREATE: " + path) ;
                    if(listener != null) listener.onFileEvent(path,1);
                    // A new directory gets an observer only while watching. That observer watches
                    // just that directory, and its own CREATE events bring in deeper new
                    // directories the same way.
                    if (observers != null && file.isDirectory()) {
                        SingleDirObserver observer = new SingleDirObserver(path, this.mask);
                        observer.startWatching();
                        observers.add(observer);
                    }
                break;
            case FileObserver.DELETE:
                Log.i("RecursiveFileObserver", "DELETE: " + path) ;
                if(listener != null) listener.onFileEvent(path,2);
                break;
            // Self events and MOVED_FROM are only logged; the listener never hears of them.
            case FileObserver.DELETE_SELF:
                Log.i("RecursiveFileObserver", "DELETE_SELF: " + path );
                break;
            case FileObserver.MOVED_FROM:
                 Log.i("RecursiveFileObserver", "MOVED_FROM: " + path) ;
                break;
            case FileObserver.MOVED_TO:
                 Log.i("RecursiveFileObserver", "MOVED_TO: " + path) ;
                if(listener != null) listener.onFileEvent(path,1);
                break;
            case FileObserver.MOVE_SELF:
                 Log.i("RecursiveFileObserver", "MOVE_SELF: " + path );
                break;
            default:
                break;
        }
    }

    public interface FileEventListener{
        void onFileEvent(String path,int event);
    }

    /**
     * Watches a single directory and hands every event to the enclosing observer.
     */
    class SingleDirObserver extends FileObserver {

        String path;

        public SingleDirObserver(String path, int mask) {
            super(path, mask);
            this.path = path;
        }

        @Override
        public void onEvent(int event, String path) {
            // FileObserver passes a name relative to the watched directory, so it is joined to
            // this.path to give the outer onEvent a full path.
            path = this.path + "/" + path;
            RecursiveFileObserver.this.onEvent(event, path);
        }

    }
}
