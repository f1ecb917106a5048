/*
 * Posted by ResourceCallback36 to the main handler; run passes the parsed response to that
 * callback's onSuccess.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

class ResourceCallback36SuccessRunnable<T>(
    private val response: MusesResponse<T>,
    private val apiCallback: ResourceCallback36<T>
) : Runnable {

    override fun run() {
        apiCallback.callback.onSuccess(response)
    }
}
