/*
 * Holds one lazily built pool of five core threads for network work; submitNet hands runnables to
 * it, and idle threads exit after three minutes.
 */
package com.iqiyi.muses.manager

import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object MusesExecutor {

    private val netPool: ThreadPoolExecutor by lazy {
        (Executors.newScheduledThreadPool(5) as ThreadPoolExecutor).also {
            it.setKeepAliveTime(3L, TimeUnit.MINUTES)
            it.allowCoreThreadTimeOut(true)
        }
    }

    fun submitNet(runnable: Runnable) {
        netPool.submit(runnable)
    }
}
