/*
 * A Runnable that, when run, passes the stored MusesResponse to the callback of the given
 * ApiCallbackD.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

class ApiCallbackDSuccessRunnable(
    private val musesResponse: MusesResponse<String>,
    private val outer: ApiCallbackD
) : Runnable {
    override fun run() {
        outer.callback.onSuccess(musesResponse)
    }
}
