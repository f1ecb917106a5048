package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Lets a MusesApiCallback serve as a (Throwable) -> Unit function, forwarding every error to
 * onFailure.
 */
class ErrorDispatchBlockV3<T>(
    private val callback: MusesApiCallback<T>,
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) = callback.onFailure(error)

}
