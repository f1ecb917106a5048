package com.iqiyi.danmaku.contract.job;

import org.teldetix.video.jobmanager.PlayerJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Danmaku work that runs off the main thread (loading configs, masks, paths, writing records):
 * subclasses put it in onRun and hand the job to JobSubmitter.
 */
public abstract class DanmakuThreadJob extends PlayerJob {

    public DanmakuThreadJob() {
        super(JobManagerUtils.DEFAULT_PRIORITY);
    }
}
