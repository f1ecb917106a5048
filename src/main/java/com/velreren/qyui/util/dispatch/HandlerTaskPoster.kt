/*
 * Runs posted tasks one at a time on its own HandlerThread, through a Handler that uses the
 * optional callback.
 */
package com.velreren.qyui.util.dispatch

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.velreren.qyui.util.TaskPoster

class HandlerTaskPoster @JvmOverloads constructor(
    name: String?,
    callback: Handler.Callback? = null,
    priority: Int = Process.THREAD_PRIORITY_DEFAULT
) : TaskPoster {
    private val thread = HandlerThread(name, priority)
    private val handler: Handler

    /**
     * The thread must start before its looper exists.
     */
    init {
        thread.start()
        handler = Handler(thread.looper, callback)
    }

    override fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    companion object
}
