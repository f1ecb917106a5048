/*
 * Pairs a job name with its execution time and sorts instances from longest time to shortest.
 */
package org.velreren.basecore.jobquequ.monitor;

import androidx.annotation.NonNull;

public class JobStatByExcuteTime implements Comparable<JobStatByExcuteTime> {
	private String jobName;
	private long excutionTime;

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

	public String toString() {
		return "jobName='" + jobName + '\'' + ", excutionTime=" + excutionTime;
	}

	@Override
	public int compareTo(@NonNull JobStatByExcuteTime another) {
		// With times 30 and 10, the 30 entry gets 10 - 30 = -20, which places it first.
		return (int) (another.excutionTime - this.excutionTime);// 降序
	}

}
