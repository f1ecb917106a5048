package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Wraps a MusesApiCallback as a plain (Throwable) -> Unit block that passes each error to
 * onFailure.
 */
class ErrorDispatchBlockV2<T>(
    private val callback: MusesApiCallback<T>,
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) = callback.onFailure(error)

}
