/*
 * Treats any temperature above zero as a real reading and logs the outcome.
 */
package com.fast.clean.modules.cpuCooling;

import be.cr.adloader.Logger2;

public class CpuTempChecker {

    /**
     * 温度是否可读
     */
    public static boolean isTempReadable(int temp)   {
        boolean cpuReadable = temp > 0;
        Logger2.logInfo("cpuCooling canReadTemperature="+cpuReadable);
        return cpuReadable;
    }

}
