package be.cr.adloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists app processes by reading /proc, for releases where ActivityManager only reports the
 * caller's own processes. Newer releases hide other apps' /proc entries, so the list is then
 * empty or holds only this app.
 */
public class RunningProcessSource {

    /**
     * Uids below this belong to the system, not to installed apps.
     */
    private static final int FIRST_APPLICATION_UID = 10000;

    public static List<ProcessRecord> getRecords() {
        List<ProcessRecord> records = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        if (files == null) {
            return records;
        }
        for (File file : files) {
            if (!file.isDirectory()) continue;
            int pid;
            try {
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            String name = readCmdline(pid);
            // Kernel threads have an empty command line; app processes are named after their
            // package, which always holds a dot.
            if (name == null || name.isEmpty() || name.indexOf('.') < 0 || name.startsWith("/")) {
                continue;
            }
            int uid = readUid(pid);
            if (uid < FIRST_APPLICATION_UID) {
                continue;
            }
            records.add(new ProcessRecord(pid, uid, name));
        }
        return records;
    }

    /**
     * The first NUL-terminated argument of /proc/pid/cmdline, which for an app process is its
     * process name. Null when it cannot be read.
     */
    private static String readCmdline(int pid) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            if (length <= 0) {
                return null;
            }
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end).trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The real uid from the "Uid:" line of /proc/pid/status, or -1 when it cannot be read.
     */
    private static int readUid(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    String[] parts = line.substring(4).trim().split("\\s+");
                    return Integer.parseInt(parts[0]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            return -1;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return -1;
    }
}
