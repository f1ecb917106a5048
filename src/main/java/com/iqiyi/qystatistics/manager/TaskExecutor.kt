/*
 * Provides two single-threaded Handler queues and a thread pool, each created lazily on first use.
 * The post methods drop a still-pending copy of the same Runnable before posting it. A task
 * reposted before it runs is therefore queued only once, at the position of its last post.
 * executeTask uses the custom executor if one is set at first use, otherwise a pool of three
 * threads.
 */
package com.iqiyi.qystatistics.manager

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object TaskExecutor {

    private var executor: Executor? = null

    private val activityHandler: Handler by lazy {
        val handlerThread = HandlerThread("QYS_TASK")

        handlerThread.start()
        Handler(handlerThread.looper)
    }

    private val taskHandler: Handler by lazy {
        val handlerThread = HandlerThread("QYS_ACT_TASK").apply { start()  }
        Handler(handlerThread.looper)
    }

    private val executorLazy: Executor by lazy {
        val customExecutor = getCustomExecutor()
        customExecutor ?: Executors.newFixedThreadPool(3)
    }

    private fun getActivityHandler(): Handler {
        return activityHandler
    }

    private fun getTaskHandler(): Handler {
        return taskHandler
    }

    private fun getExecutor(): Executor {
        return executorLazy
    }

    fun getCustomExecutor(): Executor? {
        return executor
    }

    fun postActivityTask(runnable: Runnable) {
        getActivityHandler().removeCallbacks(runnable)
        getActivityHandler().post(runnable)
    }

    fun executeTask(runnable: Runnable) {
        getExecutor().execute(runnable)
    }

    fun postTask(runnable: Runnable) {
        getTaskHandler().removeCallbacks(runnable)
        getTaskHandler().post(runnable)
    }
}
