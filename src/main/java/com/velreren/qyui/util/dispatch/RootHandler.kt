/*
 * Default factory: each newPoster call builds a fresh thread-backed HandlerTaskPoster.
 */
package com.velreren.qyui.util.dispatch

import com.velreren.qyui.util.TaskPoster

interface RootHandler {
    fun newPoster(name: String): TaskPoster {
        return HandlerTaskPoster(name)
    }
}
