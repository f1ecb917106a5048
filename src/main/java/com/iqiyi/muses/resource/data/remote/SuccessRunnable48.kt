/*
 * Runnable posted to the main handler that delivers the built MusesResponse to the owning
 * RequestCallback48's callback.onSuccess.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

internal class SuccessRunnable48<T>(
    private val response: MusesResponse<T>,
    private val owner: RequestCallback48<T>
) : Runnable {

    override fun run() {
        owner.callback.onSuccess(response)
    }
}
