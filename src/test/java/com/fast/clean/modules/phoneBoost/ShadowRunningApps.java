package com.fast.clean.modules.phoneBoost;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device side of the boost tests: each running process's memory (Robolectric has none to
 * report) and every package the app asks the system to stop (Robolectric keeps only the last).
 */
@Implements(ActivityManager.class)
public class ShadowRunningApps extends ShadowActivityManager {

    public static final Map<Integer, Integer> PSS_KB = new HashMap<>();
    public static final List<String> KILLED = new ArrayList<>();

    public static void clear() {
        PSS_KB.clear();
        synchronized (KILLED) {
            KILLED.clear();
        }
    }

    public static List<String> killed() {
        synchronized (KILLED) {
            return new ArrayList<>(KILLED);
        }
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer pss = PSS_KB.get(pids[i]);
            infos[i].dalvikPss = pss != null ? pss : 0;
        }
        return infos;
    }

    @Override
    @Implementation
    protected void killBackgroundProcesses(String packageName) {
        synchronized (KILLED) {
            KILLED.add(packageName);
        }
        super.killBackgroundProcesses(packageName);
    }
}
