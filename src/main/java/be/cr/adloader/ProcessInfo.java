package be.cr.adloader;

/**
 * A running app with the CPU times sampled for it, filled by ProcessManager.getRunningApps and
 * given its usage percentage by CpuMonitor.getProcessUsage.
 */
public class ProcessInfo {
    private String packageName;
    private String name;
    private int pid;
    private long totalCpuTime;
    private long processCpuTime;
    private float cpuUsage;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The app label.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Total CPU time from /proc/stat when the app was listed, in clock ticks.
     */
    public long getTotalCpuTime() {
        return totalCpuTime;
    }

    public void setTotalCpuTime(long totalCpuTime) {
        this.totalCpuTime = totalCpuTime;
    }

    /**
     * The process's CPU time from /proc/pid/stat when the app was listed, in clock ticks.
     */
    public long getProcessCpuTime() {
        return processCpuTime;
    }

    public void setProcessCpuTime(long processCpuTime) {
        this.processCpuTime = processCpuTime;
    }

    /**
     * CPU usage in percent, 0 to 100.
     */
    public float getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(float cpuUsage) {
        this.cpuUsage = cpuUsage;
    }
}
