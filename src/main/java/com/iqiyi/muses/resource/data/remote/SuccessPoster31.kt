package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

/**
 * Runs on MusesRequester.mainHandler and passes the response to the callback's onSuccess.
 */
class SuccessPoster31<T>(private val response: MusesResponse<T>, private val outer: ResourceCallback31<T>) : Runnable {
    override fun run() {
        outer.callback.onSuccess(response)
    }
}
