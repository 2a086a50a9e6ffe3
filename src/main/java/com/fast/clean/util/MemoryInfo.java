package com.fast.clean.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import be.cr.adloader.InterstitialAdManager;
import be.cr.adloader.PrefUtil;

import com.fast.common.App;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device RAM and storage figures in bytes, plus the two memory-related actions the app hangs on
 * them: recording a boost and showing the unlock interstitial.
 */
public class MemoryInfo {

    /**
     * Total RAM. ActivityManager reports it; /proc/meminfo is the fallback when it cannot.
     */
    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = readMemoryInfo(App.get());
        if (info != null && info.totalMem > 0) {
            return info.totalMem;
        }
        return readMemTotal();
    }

    /**
     * RAM the system can hand to new processes without swapping.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = readMemoryInfo(context);
        return info != null ? info.availMem : 0;
    }

    /**
     * Size of the file system holding path; 0 when path cannot be read.
     */
    public static long getTotalStorage(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Bytes this app may still write on the file system holding path; 0 when path cannot be read.
     */
    public static long getFreeStorage(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Called after a phone boost freed memory. The time is what JunkScanActivity.isNeedShowRAM
     * reads, so the junk scan leaves RAM out for the next 30 minutes.
     */
    public static void recordBoostedMemory(long boostedBytes) {
        if (boostedBytes > 0) {
            PrefUtil.putLong("ram_junk_cleaned_time", System.currentTimeMillis());
        }
    }

    /**
     * Loads and shows the out-of-app interstitial when InterstitialAdManager's limits allow it.
     */
    public static void showCoverIfNeeded() {
        Context context = App.get();
        if (InterstitialAdManager.canShowInterstitial(context)) {
            InterstitialAdManager.loadInterstitial(context, false);
        }
    }

    private static ActivityManager.MemoryInfo readMemoryInfo(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /**
     * The MemTotal line of /proc/meminfo, given in kB; 0 when it cannot be read.
     */
    private static long readMemTotal() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String[] parts = line.substring(9).trim().split("\\s+");
                    return Long.parseLong(parts[0]) * 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return 0;
    }
}
