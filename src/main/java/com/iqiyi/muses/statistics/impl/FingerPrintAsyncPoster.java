/*
 * Adapts the fingerprint library's async-post hook by handing each runnable to
 * JobManagerUtils.postRunnable under the name "Fingerprint".
 */
package com.iqiyi.muses.statistics.impl;

import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;

import org.velreren.basecore.jobquequ.JobManagerUtils;

public class FingerPrintAsyncPoster implements IFingerPrintAsyncPost {
    @Override
    public void asyncPostRunnable(Runnable runnable) {
        JobManagerUtils.postRunnable(runnable, "Fingerprint");
    }
}
