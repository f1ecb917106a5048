package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Hands every error unchanged to the callback, without wrapping or logging.
 */
class FailureHandler22(private val callback: MusesApiCallback) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback.onFailure(error)
    }
}
