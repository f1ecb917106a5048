/*
 * Turns a callback-style operation into a blocking call. The block receives a latch, runs on the
 * calling thread, and is meant to call resume or resumeWithException once. Launch then waits up to
 * the timeout and returns the latch's shared result object.
 */
package com.iqiyi.muses.utils

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object AsyncLauncher {
    private const val TAG = "AsyncLauncher"

    fun <T> launch(timeout: Long = TimeUnit.MINUTES.toMillis(1), block: (AsyncLatch<T>) -> Unit): AsyncResult<T> {
        val latch = AsyncLatch<T>()

        // A throwing block is only logged, so launch still waits the full timeout unless the latch
        // was already released.
        kotlin.runCatching { block(latch) }.onFailure { Logger.error(TAG, "block", it) }
        kotlin.runCatching { latch.await(timeout, TimeUnit.MILLISECONDS) }.onFailure { Logger.error(TAG, "await", it) }

        // If the timeout passes, exception is set to a TimeoutException, so isSuccess() returns
        // false.
        return latch.result
    }

    class AsyncLatch<T> {
        private val latch = CountDownLatch(1)

        @Suppress("MemberVisibilityCanBePrivate")
        var result: AsyncResult<T> = AsyncResult()

        fun await(timeout: Long, timeUnit: TimeUnit) {
            if (!latch.await(timeout, timeUnit)) {
                result.exception = TimeoutException()
            }
        }

        /**
         * Data is set before the count-down, so the waiting thread sees it once await returns.
         */
        infix fun resume(data: T) {
            result.data = data
            latch.countDown()
        }

        infix fun resumeWithException(exception: Throwable) {
            result.exception = exception
            latch.countDown()
        }
    }

    class AsyncResult<T> {
        var data: T? = null
        var exception: Throwable? = null

        fun isSuccess() = exception == null
    }
}
