package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

/**
 * Delivers a parsed response on the handler thread by calling the owner's callback.onSuccess.
 */
class ResourceCallback36SuccessRunnable(
    private val response: MusesResponse,
    private val apiCallback: ResourceCallback36
) : Runnable {

    override fun run() {
        apiCallback.callback.onSuccess(response)
    }
}
