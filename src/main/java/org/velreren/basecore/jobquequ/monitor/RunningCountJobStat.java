/*
 * Stores one job name's record count with its average wait and execution times, as built by
 * JobMonitor.jobStatByCount; compareTo subtracts this count from the other's, so sorting lists the
 * most frequent jobs first, e.g. count 7 before count 3.
 */
package org.velreren.basecore.jobquequ.monitor;

import androidx.annotation.NonNull;

public class RunningCountJobStat implements Comparable<RunningCountJobStat> {
    private String jobName;
    private int    jobCount;
    private float avgWaitTime;
    private float avgExcutionTime;

    @Override
    public String toString() {
        return "jobName='" + jobName + '\'' +
                ", jobCount=" + jobCount +
                ", avgWaitTime=" + avgWaitTime +
                ", avgExcutionTime=" + avgExcutionTime;
    }

    public RunningCountJobStat(String jobName, int jobCount, float avgWaitTime, float avgExcutionTime) {
        this.jobName = jobName;
        this.jobCount = jobCount;
        this.avgWaitTime = avgWaitTime;
        this.avgExcutionTime = avgExcutionTime;
    }

    @Override
    public int compareTo(@NonNull RunningCountJobStat jobInfo) {
        return jobInfo.jobCount - this.jobCount;
    }
}
