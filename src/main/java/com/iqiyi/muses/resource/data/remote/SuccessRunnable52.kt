package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

/**
 * RequestCallback52 posts this to the main handler once parsing succeeds.
 */
internal class SuccessRunnable52(
    private val response: MusesResponse,
    private val owner: RequestCallback52
) : Runnable {

    override fun run() {
        owner.callback.onSuccess(response)
    }
}
