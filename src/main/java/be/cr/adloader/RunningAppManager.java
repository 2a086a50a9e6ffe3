package be.cr.adloader;

import android.content.Context;

import com.fast.common.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The running, launchable user apps for the battery saver, found the way the other screens find
 * them (ProcessManager.getInstalledPackages); this app itself is never listed.
 */
public class RunningAppManager {

    private static final RunningAppManager INSTANCE = new RunningAppManager();

    private RunningAppManager() {
    }

    public static RunningAppManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on the caller's thread and may take a while (it reads the process list).
     */
    public List<AppEntry> getRunningApps() {
        Context context = App.get();
        List<AppEntry> apps = new ArrayList<>();
        for (String packageName : ProcessManager.getInstalledPackages(context, false)) {
            if (packageName.equals(context.getPackageName())) {
                continue;
            }
            apps.add(new AppEntry(context, packageName));
        }
        return apps;
    }
}
