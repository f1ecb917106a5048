/*
 * Main-thread runnable delivering a parsed MusesResponse to the owning requester's callback
 * onSuccess.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

class MusesResourceRequester67Success<T>(
    private val response: MusesResponse<T>,
    private val outer: MusesResourceRequester67<T>,
) : Runnable {

    override fun run() {
        outer.callback.onSuccess(response)
    }
}
