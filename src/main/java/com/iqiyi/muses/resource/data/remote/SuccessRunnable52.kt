/*
 * Runnable posted to the main handler that delivers the built MusesResponse to the owning
 * RequestCallback52's callback.onSuccess.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

internal class SuccessRunnable52<T>(
    private val response: MusesResponse<T>,
    private val owner: RequestCallback52<T>
) : Runnable {

    override fun run() {
        owner.callback.onSuccess(response)
    }
}
