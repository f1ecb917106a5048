package com.iqiyi.acg.runtime.threadpool;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Points RxJava's io scheduler at the shared network pool and its new-thread scheduler at the
 * shared common pool (ThreadPoolManager2), when the thread-pool setting asks for it.
 */
public class RxJavaThreadUtil {
    public static void setupCustomThreadPool() {
        RxJavaPlugins.setIoSchedulerHandler(
                scheduler -> Schedulers.from(ThreadPoolManager2.getInstance().getNetworkExecutor()));
        RxJavaPlugins.setNewThreadSchedulerHandler(
                scheduler -> Schedulers.from(ThreadPoolManager2.getInstance().getCommonExecutor()));
    }
}
