package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

/**
 * Runs on MusesRequester.handler and passes the response to the callback's onSuccess.
 */
class SuccessPoster31(private val response: MusesResponse, private val outer: RequestCallback31) : Runnable {
    override fun run() {
        outer.callback.onSuccess(response)
    }
}
