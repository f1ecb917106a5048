package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

/**
 * RequestCallback44 posts this to the main handler once parsing succeeds.
 */
internal class SuccessRunnable44(
    private val response: MusesResponse,
    private val owner: RequestCallback44
) : Runnable {

    override fun run() {
        owner.callback.onSuccess(response)
    }
}
