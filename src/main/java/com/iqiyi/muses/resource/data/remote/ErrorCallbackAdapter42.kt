package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Forwards the error to callback.onFailure unchanged.
 */
class ErrorCallbackAdapter42(private val callback: MusesApiCallback) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback.onFailure(error)
    }
}
