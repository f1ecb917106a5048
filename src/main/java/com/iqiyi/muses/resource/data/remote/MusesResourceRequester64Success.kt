package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

/**
 * Posted to the main handler; delivers response to outer.callback there.
 */
class MusesResourceRequester64Success(
    private val response: MusesResponse,
    private val outer: MusesResourceRequester64,
) : Runnable {

    override fun run() {
        outer.callback.onSuccess(response)
    }
}
