/*
 * Runnable posted to the main handler that passes the parsed response to the owning callback's
 * onSuccess.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

class SuccessPoster27<T>(private val response: MusesResponse<T>, private val outer: RequestCallback27<T>) : Runnable {
    override fun run() {
        outer.callback.onSuccess(response)
    }
}
