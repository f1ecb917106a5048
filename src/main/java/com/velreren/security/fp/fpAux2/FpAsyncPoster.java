/*
 * Runs fingerprint work asynchronously by posting each runnable to the shared job queue under the
 * "FingerPrint" tag.
 */
package com.velreren.security.fp.fpAux2;

import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;

import org.velreren.basecore.jobquequ.JobManagerUtils;

@SuppressWarnings("unused")
public class FpAsyncPoster implements IFingerPrintAsyncPost {
	@Override
	public void asyncPostRunnable(Runnable runnable) {
		JobManagerUtils.postRunnable(runnable, "FingerPrint");
	}
}
