/*
 * Runnable that delivers a stored MusesResponse to the owning MusesResourceRequester11's
 * callback.onSuccess when executed.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

class MusesResourceRequester11SuccessRunnable<T>(
    private val musesResponse: MusesResponse<T>,
    private val owner: MusesResourceRequester11<T>
) : Runnable {
    override fun run() {
        owner.callback.onSuccess(musesResponse)
    }
}
