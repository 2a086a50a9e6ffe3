package be.cr.adloader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the phone boost scan offers on API 26 and later, where Android reports no other app's
 * processes to an app (not in /proc, the running services or the running app processes). These
 * are the installed apps other than system apps and this app; they carry no pid.
 */
public class ProcessQuery {

    public static List<SizedItem> getProcesses(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        return AppScanner.scanInstalled(context);
    }
}
