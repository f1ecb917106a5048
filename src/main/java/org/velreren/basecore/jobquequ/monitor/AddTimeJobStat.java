package org.velreren.basecore.jobquequ.monitor;

import androidx.annotation.NonNull;

/**
 * A job with the time it took to be added to the queue (ms); the longest first when sorted.
 */
public class AddTimeJobStat implements Comparable<AddTimeJobStat> {

    private String jobName;
    private long addTime;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    @Override
    public String toString() {
        return "jobName='" + jobName + '\'' + ", addTime=" + addTime;
    }

    @Override
    public int compareTo(@NonNull AddTimeJobStat jobStat) {
        return Long.compare(jobStat.addTime, this.addTime);
    }
}
