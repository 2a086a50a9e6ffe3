/*
 * Static helpers that store and read power-optimization values through PrefUtil: the last run time
 * in milliseconds, an improvement in hours and minutes, and available power.
 */
package com.fast.clean.modules.powerOptimize.manager;

import be.cr.adloader.PrefUtil;

public class PowerOptimizePrefs {
    
    public static void recordExecutionTime() {
        PrefUtil.put("power_optimization_executed_lasttime", System.currentTimeMillis());
    }
    
    public static long getLastExecutionTime() {
        return PrefUtil.get("power_optimization_executed_lasttime", 0L);
    }
    
    public static void saveImproveTime(int hour, int minute) {
        PrefUtil.put("power_consuming_imrove_time_hours", hour);
        PrefUtil.put("power_consuming_imrove_time_min", minute);
    }
    
    public static int getImproveHours() {
        return PrefUtil.get("power_consuming_imrove_time_hours", 0);
    }
    
    public static int getImproveMinutes() {
        // The default is 5 while hours defaults to 0, so an unsaved improvement reads as 0 h 5
        // min.
        return PrefUtil.get("power_consuming_imrove_time_min", 5);
    }
    
    public static void saveAvailablePower(int power) {
        PrefUtil.put("power_available", power);
    }
    
    
    
}
