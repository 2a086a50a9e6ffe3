package be.cr.adloader;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.fast.common.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Reads the device's CPU temperature in whole degrees Celsius. The CPU thermal zones under
 * /sys/class/thermal are tried first; where they are missing or unreadable (recent releases
 * block them for apps) the battery temperature stands in. 0 means no temperature could be read.
 */
public class CpuTemperatureReader {

    private static final String THERMAL_DIR = "/sys/class/thermal";

    /**
     * Zone types that name a CPU sensor on common chipsets.
     */
    private static final String[] CPU_ZONE_TYPES = {"cpu", "tsens", "soc", "mtktscpu", "exynos", "core"};

    /**
     * Readings outside this range are sensor errors, not temperatures.
     */
    private static final int MIN_VALID = 1;
    private static final int MAX_VALID = 150;

    public static int getCpuTemperature() {
        int temperature = readThermalZones();
        if (temperature <= 0) {
            temperature = readBatteryTemperature();
        }
        return temperature;
    }

    /**
     * The highest valid reading among the CPU thermal zones, or 0.
     */
    private static int readThermalZones() {
        File[] zones = new File(THERMAL_DIR).listFiles();
        if (zones == null) {
            return 0;
        }
        int max = 0;
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) continue;
            String type = readLine(new File(zone, "type"));
            if (type == null || !isCpuZone(type.toLowerCase(Locale.US))) continue;
            String value = readLine(new File(zone, "temp"));
            if (value == null) continue;
            int celsius;
            try {
                celsius = toCelsius(Long.parseLong(value.trim()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (celsius >= MIN_VALID && celsius <= MAX_VALID && celsius > max) {
                max = celsius;
            }
        }
        return max;
    }

    private static boolean isCpuZone(String type) {
        for (String cpuType : CPU_ZONE_TYPES) {
            if (type.startsWith(cpuType) || type.contains("-" + cpuType) || type.contains("_" + cpuType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Kernels report millidegrees (45000), some tenths (450), some whole degrees (45).
     */
    private static int toCelsius(long raw) {
        if (raw >= 1000) {
            return (int) (raw / 1000);
        }
        if (raw > MAX_VALID) {
            return (int) (raw / 10);
        }
        return (int) raw;
    }

    /**
     * From the sticky ACTION_BATTERY_CHANGED broadcast, whose temperature is in tenths of a
     * degree. 0 when there is none.
     */
    private static int readBatteryTemperature() {
        try {
            Intent battery = App.get().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) {
                return 0;
            }
            int tenths = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            return tenths > 0 ? tenths / 10 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String readLine(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine();
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
