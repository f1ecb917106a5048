package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Exposes a MusesApiCallback as a (Throwable) -> Unit function that forwards each error to
 * onFailure.
 */
class ErrorDispatchBlock<T>(
    private val callback: MusesApiCallback<T>,
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) = callback.onFailure(error)

}
