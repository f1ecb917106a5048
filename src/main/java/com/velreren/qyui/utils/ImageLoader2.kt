/*
 * Holds one shared main-thread coroutine scope and a load entry point that passes its arguments to
 * LoaderTask.
 */
package com.velreren.qyui.utils

import android.widget.ImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
 */
private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

fun getScope(): CoroutineScope {
    return scope
}

fun load(imageView: ImageView, url: String?, processor: BitmapProcessor?) {
    LoaderTask(imageView, url, processor).load()
}
