/*
 * Carries one job run's name, wait, execution and add times into JobMonitor.monitor, which groups
 * and ranks these records. compareTo subtracts this wait time from the other's, so sorting places
 * the longest wait first, e.g. 40 before 15. toString prints the name, wait and execution time
 * only, leaving addTime out.
 */
package org.velreren.basecore.jobquequ.monitor;

import androidx.annotation.NonNull;

public class WaitTimeJobStat implements Comparable<WaitTimeJobStat> {

    private String jobName;

    private long   waitTime;

    private long   excutionTime;

    private long addTime;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public long getExcutionTime() {
        return excutionTime;
    }

    public void setExcutionTime(long excutionTime) {
        this.excutionTime = excutionTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    @Override
    public String toString() {
        return "jobName='" + jobName + '\'' +
                ", waitTime=" + waitTime +
                ", excutionTime=" + excutionTime;
    }

    @Override
    public int compareTo(@NonNull WaitTimeJobStat waitTimeJob) {
        return (int) (waitTimeJob.waitTime - this.waitTime);
    }
}
