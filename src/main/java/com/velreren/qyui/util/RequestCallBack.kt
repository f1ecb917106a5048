package com.velreren.qyui.util

/**
 * Result of a request: the exception when it failed, else null, and the result when there is one.
 */
interface RequestCallBack<V> {
    fun onResult(exception: Exception?, result: V?)
}
