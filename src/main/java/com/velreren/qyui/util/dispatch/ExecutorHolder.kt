package com.velreren.qyui.util.dispatch

import com.velreren.qyui.util.TaskPoster

object ExecutorHolder {

    /**
     * Default root handler, so each newPoster call creates a fresh thread.
     */
    private var poster: RootHandler = object : RootHandler {}

    fun newPoster(name: String): TaskPoster {
        return poster.newPoster(name)
    }
}
