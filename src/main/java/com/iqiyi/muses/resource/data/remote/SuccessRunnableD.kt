package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

class SuccessRunnableD(
    private val response: MusesResponse,
    private val outerThis: ResponseCallbackD
) : Runnable {

    /**
     * Reads callback from outerThis when run and hands it the stored response.
     */
    override fun run() {
        outerThis.callback.onSuccess(response)
    }
}
