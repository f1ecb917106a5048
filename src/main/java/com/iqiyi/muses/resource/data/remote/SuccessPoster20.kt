/*
 * Runnable posted to the main handler that hands the parsed response to the owning callback's
 * onSuccess.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

class SuccessPoster20<T>(private val response: MusesResponse<T>, private val outer: RequestCallback20<T>) : Runnable {
    override fun run() {
        outer.callback.onSuccess(response)
    }
}
