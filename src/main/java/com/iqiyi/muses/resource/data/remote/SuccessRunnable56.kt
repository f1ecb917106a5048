/*
 * Runnable that reads callback from the owning MusesResourceRequester56 when it runs and delivers
 * the response to its onSuccess.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

internal class SuccessRunnable56<T>(
    private val response: MusesResponse<T>,
    private val owner: MusesResourceRequester56<T>
) : Runnable {

    override fun run() {
        owner.callback.onSuccess(response)
    }
}
