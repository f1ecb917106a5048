/*
 * Runnable that, when run, hands a String response to the callback held by ApiCallbackD.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

class SuccessRunnableD(
    private val response: MusesResponse<String>,
    private val outerThis: ApiCallbackD
) : Runnable {

    override fun run() {
        outerThis.callback.onSuccess(response)
    }
}
