/*
 * Lifecycle contract for a module: start and terminate hooks, an availability check and an
 * ExecutorService accessor.
 */
package com.iqiyi.acg.march;

import java.util.concurrent.ExecutorService;

public interface MarchModule {
    void onStart();
    void onTerminate();
    boolean isUnavailable();
    ExecutorService getExecutor();
}
