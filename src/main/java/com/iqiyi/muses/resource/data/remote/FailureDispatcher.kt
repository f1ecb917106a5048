/*
 * Calls the wrapped callback's onFailure with whatever Throwable it is invoked with, unchanged.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * 请求失败处理
 */
class FailureDispatcher<T> constructor(
    private val callback: MusesApiCallback<T>
) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        callback.onFailure(t)
    }
}
