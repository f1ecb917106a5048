package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Adapts callback to a (Throwable) -> Unit function and passes each error unchanged to
 * callback.onFailure.
 */
class CallbackFailureLambdaAlt<T>(private val callback: MusesApiCallback<T>) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback.onFailure(it)
    }
}
