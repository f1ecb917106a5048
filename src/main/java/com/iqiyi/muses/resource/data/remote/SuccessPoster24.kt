package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

/**
 * Runnable that delivers the parsed response to onSuccess on MusesRequester.handler.
 */
class SuccessPoster24(private val response: MusesResponse, private val outer: RequestCallback24) : Runnable {
    override fun run() {
        outer.callback.onSuccess(response)
    }
}
