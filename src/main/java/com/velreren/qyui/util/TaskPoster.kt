/*
 * Contract for anything that accepts Runnables to run.
 */
package com.velreren.qyui.util

interface TaskPoster {
    fun post(runnable: Runnable)
}
