package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

/**
 * Runnable that delivers the parsed response to onSuccess on MusesRequester.mainHandler.
 */
class SuccessPoster24<T>(private val response: MusesResponse<T>, private val outer: RequestCallback24<T>) : Runnable {
    override fun run() {
        outer.callback.onSuccess(response)
    }
}
