/*
 * Samples CPU time from the Linux proc files and turns it into per-process usage percentages.
 * readTotalCpuTime sums counters from the first line of /proc/stat, and readProcessCpuTime sums
 * four counters from /proc/<pid>/stat; both return 0 when the file can't be read or parsed.
 * getProcessUsage takes the running-app list with its stored baseline times, waits a second, reads
 * both counters again, and stores each process's share of the total delta before sorting the list
 * by usage.
 */
package be.cr.adloader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 统计CPU时间及各进程的CPU占用率
 */
public class CpuMonitor {

    /**
     * 获取cpu的总时间
     */
    public static long readTotalCpuTime() {
        long totalCpu = 0;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 2048);
            String line = reader.readLine();
            reader.close();

            // The line begins with "cpu" and two spaces, so index 1 is an empty token and indices
            // 2 to 8 are the first seven counters, all of which are summed.
            String[] strArr = line.split(" ");
            if (strArr.length > 8) {
                long nice = Long.parseLong(strArr[8]);

                totalCpu = Long.parseLong(strArr[2]) + Long.parseLong(strArr[3])
                        + Long.parseLong(strArr[4]) + Long.parseLong(strArr[6])
                        + Long.parseLong(strArr[5]) + Long.parseLong(strArr[7]) + nice;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalCpu;
    }

    /**
     * 获取进程的时间信息
     */
    public static long readProcessCpuTime(int pid) {
        long process = 0;

        if (pid > 0) {
            try {

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream("/proc/" + pid + "/stat")), 2048);
                String line = reader.readLine();
                reader.close();

                // Indices 13 to 16 are the process's user and system times and its waited-for
                // children's user and system times, in clock ticks; a shorter line leaves the
                // result at 0.
                String[] strArr = line.split(" ");

                if (strArr.length > 16) {
                    long nice = Long.parseLong(strArr[16]);

                    process = Long.parseLong(strArr[13]) + Long.parseLong(strArr[14])
                            + Long.parseLong(strArr[15]) + nice;
                }
            } catch (Exception e) {

            }
        }

        return process;
    }

    /**
     * 获取cpu消息，统一以百分比的形式来显示
     */
    public static List<ProcessInfo> getProcessUsage(Context context) {

        // 进程信息列表
        List<ProcessInfo> process_list = ProcessManager.getRunningApps(context);

        // 等待1秒后再次采样
        try {
            // Blocks the calling thread for about a second so the counters can move past the
            // baseline; an interrupt only ends the wait early.
            Thread.sleep(1000);
        } catch (Exception e) {

        }

        float cpu_usage = 0;

        long oldProcessCpuTime;
        long oldIdleTime;
        long newProcessCpuTime;
        long newIdleTime;

        // 获取最近一次的cpu相关信息
        for (int i = 0; i < process_list.size(); i++) {

            try {

                // 原来的cpu占用情况, 用旧的数据来计算cpu占用情况
                oldProcessCpuTime = process_list.get(i).getProcessCpuTime();
                oldIdleTime = process_list.get(i).getTotalCpuTime();

                // 新的cpu使用情况
                newProcessCpuTime = readProcessCpuTime(process_list.get(i).getPid());
                // The total is reread for every process, so each process is measured against its
                // own fresh total rather than one shared snapshot.
                newIdleTime = readTotalCpuTime();

                // With no growth in total time the divisor would be zero or negative, so usage is
                // forced to 0 instead.
                if (newIdleTime > oldIdleTime) {
                    long deltaProcessTime = newProcessCpuTime - oldProcessCpuTime;
                    long deltaTotalTime = newIdleTime - oldIdleTime;
                    // 计算cpu占用率
                    cpu_usage = Math
                            .round((float) (deltaProcessTime * 100) / deltaTotalTime);
                } else {
                    cpu_usage = 0;
                }

                Logger2.print(process_list.get(i).getName() + " cpu usage:" + cpu_usage);
                Logger2.print("old:" + oldProcessCpuTime + "," + oldIdleTime + " new:" + newProcessCpuTime + "," + newIdleTime);

                // 只是过滤一下数据, 而不进行更新操作
                if (cpu_usage < 0 || cpu_usage > 100) {
                    continue;
                }

                process_list.get(i).setCpuUsage(cpu_usage);
            } catch (Exception e) {

            }
        }

        // 对数据额进行排序
        Collections.sort(process_list, new ProcessCpuComparator());

        return process_list;
    }

    // 实现了cpu信息的排序
    private static class ProcessCpuComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareUsage((ProcessInfo) o1, (ProcessInfo) o2);
        }

        /**
         * Orders by usage from highest to lowest; equal usages compare as 0, and because
         * Collections.sort is stable they keep their list order.
         */
        public int compareUsage(ProcessInfo o1, ProcessInfo o2) {

            return o1.getCpuUsage() > o2.getCpuUsage() ? -1 : o1.getCpuUsage() < o2.getCpuUsage() ? 1 : 0;
        }
    }
}
