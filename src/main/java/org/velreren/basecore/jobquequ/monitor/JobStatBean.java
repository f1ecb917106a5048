package org.velreren.basecore.jobquequ.monitor;

/**
 * One run of a job: how long it waited in the queue and how long it ran (ms).
 */
public class JobStatBean {

    private long waitTime;
    private long excuteTime;

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public long getExcuteTime() {
        return excuteTime;
    }

    public void setExcuteTime(long excuteTime) {
        this.excuteTime = excuteTime;
    }

    @Override
    public String toString() {
        return "waitTime=" + waitTime + ", excuteTime=" + excuteTime;
    }
}
