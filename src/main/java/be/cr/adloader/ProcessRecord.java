package be.cr.adloader;

/**
 * A process found under /proc by RunningProcessSource.
 */
public class ProcessRecord {
    public final int pid;
    public final int uid;
    private final String processName;

    public ProcessRecord(int pid, int uid, String processName) {
        this.pid = pid;
        this.uid = uid;
        this.processName = processName;
    }

    public String getProcessName() {
        return processName;
    }
}
