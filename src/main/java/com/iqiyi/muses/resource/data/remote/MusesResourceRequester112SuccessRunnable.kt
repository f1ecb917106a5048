package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

/**
 * Delivers musesResponse to owner.callback on whichever thread runs it.
 */
class MusesResourceRequester112SuccessRunnable(
    private val musesResponse: MusesResponse,
    private val owner: MusesResourceRequester112
) : Runnable {
    override fun run() {
        owner.callback.onSuccess(musesResponse)
    }
}
