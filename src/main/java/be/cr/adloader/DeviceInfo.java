/*
 * Reads device hardware facts from proc and sysfs files, and reads battery capacity from a hidden
 * platform class through reflection. Each reader catches its expected failures and returns a
 * default, either null array entries or 0, which callers can treat as unknown. CPU frequencies
 * come from running cat in a child process, while the other readers open their files directly.
 */
package be.cr.adloader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * 设备信息收集
 *
 */
public class DeviceInfo {

    /**
     * 获取CPU的核数
     * 第一个元素， 核数
     * 第二个元素， hardware的字符串
     */
    public static String[] readCpuInfo() {

        File cpu_file = new File("/proc/cpuinfo");

        // Index 0 gets the count of processor lines and index 1 the text after the colon on the
        // Hardware line. Both stay null if the file can't be read, and index 1 stays null when
        // there is no Hardware line.
        String[] cpuInfo = new String[2];

        try (FileReader fileReader = new FileReader(cpu_file);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {

            String line = null;

            int cpu_num = 0;

            while ((line = bufferedReader.readLine()) != null) {
                // Each logical core has its own "processor" line, so eight such lines give "8".
                if (line.trim().startsWith("processor")) {
                    cpu_num++;
                }

                if (line.trim().startsWith("Hardware")) {
                    // The value keeps the space that follows the colon, and a later Hardware line
                    // overwrites an earlier one.
                    cpuInfo[1] = line.split(":")[1];
                }
            }

            cpuInfo[0] = "" + cpu_num;
        } catch (IOException e) {
            Log.i("DeviceInfoActivity", e.toString() + "========");
        }

        return cpuInfo;
    }

    /**
     * 读取Cpu最高频率
     */
    public static int readMaxCpuFreq() {

        String maxPath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        int max = 0;

        // 取中央处理器核最大频率
        String freqRaw = "N/A";
        String freqMax = maxPath;

        try {
            String[] args = new String[]{"/system/bin/cat", freqMax};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            // Each chunk is decoded whole, but the later trim strips the newline and the zero
            // bytes that fill the rest of the buffer after a short read.
            byte[] re = new byte[24];
            freqRaw = "";
            while (in.read(re) != -1) {
                freqRaw = freqRaw + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            freqRaw = "N/A";
        }

        try {
            // The sysfs value is in kHz, so "1804800" becomes 1804 MHz. "N/A" or any other
            // non-number makes valueOf throw, and the method returns 0.
            max = Integer.valueOf(freqRaw.trim()) / 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return max;
    }


    /**
     * 读取设备CPU的最低频率, 返回整形数
     */
    public static int readMinCpuFreq() {

        String minPath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
        int min = 0;
        // 取中央处理器核最小频率
        String freqRaw = "N/A";

        String freqMin = minPath;
        try {
            String[] args = new String[]{"/system/bin/cat", freqMin};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream inMin = process.getInputStream();
            byte[] re = new byte[24];
            freqRaw = "";
            while (inMin.read(re) != -1) {
                freqRaw = freqRaw + new String(re);
            }
            inMin.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            freqRaw = "N/A";
        }

        try {
            // Uses the same kHz to MHz division as readMaxCpuFreq: "300000" gives 300, and
            // unreadable output gives 0.
            min = Integer.valueOf(freqRaw.trim()) / 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return min;
    }

    /**
     * GPU 实时频率, 以Mhz为单位
     */
    public static long readGpuClock() {

        long freq = 0;
        try (FileReader gpu_fr = new FileReader(
                    "/sys/class/kgsl/kgsl-3d0/gpuclk");
             BufferedReader gpu_br = new BufferedReader(gpu_fr)) {
            // Dividing by one million turns Hz into MHz, so 600000000 becomes 600. Only IO errors
            // are caught here, so an empty file or non-numeric content throws out of the method.
            freq = Long.valueOf(gpu_br.readLine().trim()) / 1000000;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        return freq;
    }

    /**
     * GPU 最大频率, 以Mhz为单位
     */
    public static long readMaxGpuClock() {

        long freq = 0;
        try (FileReader gpu_fr = new FileReader(
                    "/sys/class/kgsl/kgsl-3d0/max_gpuclk");
             BufferedReader gpu_br = new BufferedReader(gpu_fr)) {
            // Uses the same Hz to MHz conversion as readGpuClock, with the same handling of IO
            // errors and of unparseable content.
            freq = Long.valueOf(gpu_br.readLine().trim()) / 1000000;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        return freq;
    }

    /**
     * 读取电池信息
     */
    public static String[] readBatteryInfo() {
        File bat_file = new File("/sys/class/power_supply/battery/uevent");

        // Only index 0 is filled, with the text after "=" on the POWER_SUPPLY_CHARGE_FULL_DESIGN
        // line, for example "3000000". Index 1 is never set, and a missing file or line leaves the
        // entries null; a later matching line overwrites an earlier one.
        String[] strBattery = new String[2];

        try (FileReader fileReader = new FileReader(bat_file);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {

            String str = null;
            while ((str = bufferedReader.readLine()) != null) {
                if (str.startsWith("POWER_SUPPLY_CHARGE_FULL_DESIGN")) {
                    strBattery[0] = str.split("=")[1];
                }
            }
        } catch (IOException e) {
            Log.i("DeviceInfoActivity", e.toString() + "========");
        }

        return strBattery;
    }

    /**
     * 读取电池容量
     */
    public static double readBatteryCapacity(Activity context) {
        Object mPowerProfile = null;
        try {
            // If the class or its Context constructor can't be used, mPowerProfile stays null and
            // the following invoke throws, so the method returns 0.
            mPowerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class)
                    .newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double batteryCapacity = 0;
        try {
            // getAveragePower("battery.capacity") comes back as a boxed Double, which the cast
            // unboxes.
            batteryCapacity = (double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }
}
