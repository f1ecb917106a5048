package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Forwards the error as-is to the callback's onFailure, with no wrapping.
 */
class FailureHandler25(private val callback: MusesApiCallback) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback.onFailure(error)
    }
}
