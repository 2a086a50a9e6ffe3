package be.cr.adloader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;

import com.fast.clean.util.MemoryInfo;
import com.fast.clean.util.SizeUtil;

/**
 * The six lines of the device-info card, read once when built: model, Android version, RAM,
 * storage, CPU (cores and top frequency from /proc and cpufreq, as DeviceInfo reads them) and
 * battery (level and temperature from the sticky battery broadcast).
 */
public class DeviceInfo2 {

    private final String infoOne;
    private final String infoTwo;
    private final String infoThree;
    private final String infoFour;
    private final String infoFive;
    private final String infoSix;

    public DeviceInfo2(Context context) {
        infoOne = Build.MANUFACTURER + " " + Build.MODEL;
        infoTwo = "Android " + Build.VERSION.RELEASE;
        infoThree = SizeFormatter.format(MemoryInfo.getTotalMemory(), true, 1);
        infoFour = SizeFormatter.format(MemoryInfo.getTotalStorage(
                Environment.getExternalStorageDirectory().getAbsolutePath()), true, 1);
        String[] cpu = DeviceInfo.readCpuInfo();
        int maxFreq = DeviceInfo.readMaxCpuFreq();
        infoFive = (cpu[0] == null ? "" : cpu[0] + " cores") + (maxFreq > 0 ? " " + maxFreq + "MHz" : "");
        Intent battery = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            infoSix = (scale > 0 ? level * 100 / scale : level) + "% " + SizeUtil.formatTemp(temperature / 10.0);
        } else {
            infoSix = "";
        }
    }

    public String getInfoOne() {
        return infoOne;
    }

    public String getInfoTwo() {
        return infoTwo;
    }

    public String getInfoThree() {
        return infoThree;
    }

    public String getInfoFour() {
        return infoFour;
    }

    public String getInfoFive() {
        return infoFive;
    }

    public String getInfoSix() {
        return infoSix;
    }
}
