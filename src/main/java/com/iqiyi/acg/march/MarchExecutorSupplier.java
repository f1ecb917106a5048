/*
 * Supplies an ExecutorService along with start, termination-check and terminate hooks.
 */
package com.iqiyi.acg.march;

import java.util.concurrent.ExecutorService;

public interface MarchExecutorSupplier {
    void onStart();
    boolean checkTerminated();
    ExecutorService getExecutorService();
    void onTerminate();
}
