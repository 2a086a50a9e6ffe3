/*
 * Callbacks a scan screen receives: progress counts, the loaded app list, and a signal that
 * dismissal has finished.
 */
package com.fast.clean.modules.powerOptimize.fragment;

import be.cr.adloader.AppEntry;

import java.util.List;

public interface PowerScanningCallback {
    void onAvailAbleTime(int progress, int total);
    
    void onDataLoaded(List<AppEntry> appEntryList);
    
    void onDismissEnd();
}
