package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ErrorDispatchBlock(
    private val callback: MusesApiCallback,
) : (Throwable) -> Unit {

    /**
     * Passes the error through unchanged, on whatever thread invokes this block.
     */
    override fun invoke(error: Throwable) = callback.onFailure(error)

}
