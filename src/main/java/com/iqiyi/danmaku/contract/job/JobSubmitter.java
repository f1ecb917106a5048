package com.iqiyi.danmaku.contract.job;

import org.velreren.basecore.jobquequ.Job;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Queues the danmaku's background jobs on the app's job pool.
 */
public class JobSubmitter {

    /** Queues the job; returns its id (for JobManagerUtils.removeJob), -1 for no job. */
    public static long submit(Job<?, ?> job) {
        return JobManagerUtils.addJob(job);
    }
}
