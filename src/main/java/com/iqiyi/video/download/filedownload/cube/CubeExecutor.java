/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread that is
 * created lazily and then shared by every caller.
 */
package com.iqiyi.video.download.filedownload.cube;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CubeExecutor {

    private static Executor executor;

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    /**
     * Synchronized so that concurrent first calls still create only one executor.
     */
    private static synchronized Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
