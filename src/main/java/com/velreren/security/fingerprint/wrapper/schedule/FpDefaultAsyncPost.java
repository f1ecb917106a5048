/*
 * Default async poster: passes each runnable to JobManagerUtils under the "FingerPrint" name.
 */
package com.velreren.security.fingerprint.wrapper.schedule;

import org.velreren.basecore.jobquequ.JobManagerUtils;

class FpDefaultAsyncPost implements IFingerPrintAsyncPost {
    @Override
    public void asyncPostRunnable(Runnable runnable) {
        JobManagerUtils.postRunnable(runnable, "FingerPrint");
    }
}
