package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ErrorDispatchBlockV2(
    private val callback: MusesApiCallback,
) : (Throwable) -> Unit {

    /**
     * Forwards the error as is; no thread switch happens here.
     */
    override fun invoke(error: Throwable) = callback.onFailure(error)

}
