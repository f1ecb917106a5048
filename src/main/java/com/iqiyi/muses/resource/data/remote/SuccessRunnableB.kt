/*
 * Runnable posted to the main handler that hands a parsed response to ResponseCallbackB's
 * callback.onSuccess.
 */
package com.iqiyi.muses.resource.data.remote

import org.json.JSONObject
import com.iqiyi.muses.data.entity.MusesResponse

class SuccessRunnableB(
    private val response: MusesResponse<JSONObject>,
    private val outerThis: ResponseCallbackB
) : Runnable {

    override fun run() {
        outerThis.callback.onSuccess(response)
    }
}
