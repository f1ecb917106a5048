/*
 * Holds one job's name and execution time for ranking; compareTo returns the other's time minus
 * this one's, so a sort puts the longest execution first, e.g. 30 before 10.
 */
package org.velreren.basecore.jobquequ.monitor;

import androidx.annotation.NonNull;

public class ExcuteTimeJobStat implements Comparable<ExcuteTimeJobStat> {


    private String jobName;
    private long   excutionTime;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public long getExcutionTime() {
        return excutionTime;
    }

    public void setExcutionTime(long excutionTime) {
        this.excutionTime = excutionTime;
    }

    @Override
    public String toString() {
        return "jobName='" + jobName + '\'' +
                ", excutionTime=" + excutionTime;
    }

    @Override
    public int compareTo(@NonNull ExcuteTimeJobStat jobStat) {

        return (int) (jobStat.excutionTime - this.excutionTime);
    }
}
