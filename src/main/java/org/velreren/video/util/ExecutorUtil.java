package org.velreren.video.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The id SDK's background threads: one small pool for the file writes, the OAID reads and the
 * certificate load, made at its first use.
 */
public class ExecutorUtil {
    private static final int POOL_SIZE = 2;
    private static volatile ExecutorService sFixedExecutors;

    public static ExecutorService getFixedExecutors() {
        if (sFixedExecutors == null) {
            synchronized (ExecutorUtil.class) {
                if (sFixedExecutors == null) {
                    sFixedExecutors = Executors.newFixedThreadPool(POOL_SIZE);
                }
            }
        }
        return sFixedExecutors;
    }
}
