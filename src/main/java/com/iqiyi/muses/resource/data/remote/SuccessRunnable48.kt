package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

/**
 * RequestCallback48 posts this to the main handler once parsing succeeds.
 */
internal class SuccessRunnable48(
    private val response: MusesResponse,
    private val owner: RequestCallback48
) : Runnable {

    override fun run() {
        owner.callback.onSuccess(response)
    }
}
