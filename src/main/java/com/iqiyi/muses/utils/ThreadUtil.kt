package com.iqiyi.muses.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread.
 */
object ThreadUtil {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Always posts, so the runnable runs after the current main-thread task.
     */
    @JvmStatic
    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    /**
     * Runs at once when already on the main thread, else posts.
     */
    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }
}
