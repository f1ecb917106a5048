/*
 * Runs lambdas in the background on one lazily built shared pool of five core threads, which may
 * exit after three idle minutes.
 */
package com.iqiyi.muses.resource.utils

import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object MusesResourceExecutor {
    private val netPool: ThreadPoolExecutor by lazy {
        (Executors.newScheduledThreadPool(5) as ThreadPoolExecutor).apply {
            setKeepAliveTime(3, TimeUnit.MINUTES)
            allowCoreThreadTimeOut(true)
        }
    }

    fun submit(block: () -> Unit) {
        netPool.submit(BlockRunnable(block))
    }
}
