package be.cr.adloader;

/**
 * One running process: its pid and its process name. A process name is the package name, or the
 * package name followed by ":suffix" for an app's extra processes.
 */
public class ProcessEntry {
    private final int pid;
    private final String processName;

    public ProcessEntry(int pid, String processName) {
        this.pid = pid;
        this.processName = processName;
    }

    public int getPid() {
        return pid;
    }

    public String getProcessName() {
        return processName;
    }

    /**
     * The package that owns the process: the process name without any ":suffix", so
     * "com.example:remote" gives "com.example".
     */
    public String getPackageName() {
        if (processName == null) {
            return "";
        }
        int colon = processName.indexOf(':');
        return colon >= 0 ? processName.substring(0, colon) : processName;
    }
}
