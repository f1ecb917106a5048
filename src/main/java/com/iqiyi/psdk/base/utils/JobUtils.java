/*
 * Thin wrappers that hand a runnable to JobManagerUtils, either at once or after the given delay,
 * always under the group name "Passport".
 */
package com.iqiyi.psdk.base.utils;

import org.velreren.basecore.jobquequ.JobManagerUtils;

public class JobUtils {

    public static void postRunnable(Runnable runnable) {
        JobManagerUtils.postRunnable(runnable, "Passport");
    }

    public static void postDelayed(Runnable runnable, long delayTime) {
        JobManagerUtils.postDelay(runnable, delayTime, "Passport");
    }
}
