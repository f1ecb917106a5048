package com.velreren.qyui.util.dispatch

import com.velreren.qyui.util.TaskPoster
import java.util.concurrent.ConcurrentHashMap

object ExecutorHolder {

    /**
     * Default root handler, so each newPoster call creates a fresh thread.
     */
    private var poster: RootHandler = object : RootHandler {}

    /**
     * Named posters that are kept, one thread per name.
     */
    private val posters = ConcurrentHashMap<String, TaskPoster>()

    fun newPoster(name: String): TaskPoster {
        return poster.newPoster(name)
    }

    /**
     * The poster kept under the name, made on the first call.
     */
    fun getPoster(name: String): TaskPoster {
        return posters.getOrPut(name) { newPoster(name) }
    }

    fun getCustomTaskPoster(name: String): TaskPoster = getPoster(name)

    val executor: ExecutorHolder
        get() = this
}
