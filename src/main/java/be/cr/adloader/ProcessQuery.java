package be.cr.adloader;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Running app processes as ActivityManager reports them, for API 26 and later, where the phone
 * boost scan can no longer read other apps' processes from /proc or the running services. Each
 * entry keeps the real pid, so its memory can be measured. This app's own processes are left
 * out.
 */
public class ProcessQuery {

    public static List<ProcessEntry> getProcesses(Context context) {
        List<ProcessEntry> processes = new ArrayList<>();
        if (context == null) {
            return processes;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am != null ? am.getRunningAppProcesses() : null;
        if (running == null) {
            return processes;
        }
        String ownPackage = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : running) {
            if (info.processName == null || info.processName.equals(ownPackage)
                    || info.processName.startsWith(ownPackage + ":")) {
                continue;
            }
            processes.add(new ProcessEntry(info.pid, info.processName));
        }
        return processes;
    }
}
