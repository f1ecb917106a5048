package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

/**
 * When run, this hands the parsed response to the owner's callback on the running thread.
 */
internal class SuccessRunnable56(
    private val response: MusesResponse,
    private val owner: RequestCallback56
) : Runnable {

    override fun run() {
        owner.callback.onSuccess(response)
    }
}
