/*
 * Value holder for one job's run count and its average wait and execution times, printable through
 * toString.
 */
package org.velreren.basecore.jobquequ.monitor;

import androidx.annotation.NonNull;

public class JobStatByCount  implements Comparable<JobStatByCount>
{
	private String jobName;
	private int jobCount;
	private float avgWaitTime;
	private float avgExcutionTime;

	
	public String toString()
	{
		return    "jobName='" + jobName + '\''
				+ ", jobCount=" + jobCount
				+ ", avgWaitTime=" + avgWaitTime
				+ ", avgExcutionTime=" + avgExcutionTime ;
	}

	public JobStatByCount(String jobName,int jobCount,float avgWaitTime,float avgExcutionTime)
	{
		this.jobName = jobName;
		this.jobCount = jobCount;
		this.avgWaitTime = avgWaitTime;
		this.avgExcutionTime = avgExcutionTime;
	}
	
	@Override
	public int compareTo(@NonNull JobStatByCount another) {
		// Subtracting this from another gives descending order, so counts 5 and 2 sort as 5 then
		// 2.
		return another.jobCount - this.jobCount ;// 降序
	}
	
}
