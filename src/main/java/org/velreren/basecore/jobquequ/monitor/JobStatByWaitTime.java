/*
 * Records a job's name, wait time, execution time and add time, and sorts instances by wait time
 * with the longest first. toString leaves addTime out.
 */
package org.velreren.basecore.jobquequ.monitor;

import androidx.annotation.NonNull;

public class JobStatByWaitTime implements Comparable<JobStatByWaitTime>
{
	private String jobName;
	private long waitTime;
	private long excutionTime;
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
		return "jobName='" + jobName + '\'' + ", waitTime=" + waitTime
				+ ", excutionTime=" + excutionTime;
	}

	@Override
	public int compareTo(@NonNull JobStatByWaitTime another) {
		// Only waitTime decides the order. A job that waited 50 sorts ahead of one that waited 20,
		// because 20 - 50 is negative.
		return (int) (another.waitTime - this.waitTime);// 降序
	}

}
