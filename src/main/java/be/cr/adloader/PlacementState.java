package be.cr.adloader;

import com.fast.adlibrary.AdListener2;
import com.fast.adlibrary.AdSize2;

/**
 * Load state of one placement in AdLoader2.
 */
public class PlacementState {
    /**
     * Caller to notify; a repeated request replaces it.
     */
    public AdListener2 listener;
    public AdSize2 size;
    /**
     * When the current load (or the last refresh) started, in ms.
     */
    public long loadStartTime;
    public boolean loading;
    /**
     * Index of the unit being loaded; -1 when no load is running.
     */
    public int currentLayer = -1;
    /**
     * Index of the unit that filled the placement; 9999 while none has.
     */
    public int filledLayer = 9999;
    public int retryCount;
}
