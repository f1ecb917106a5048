/*
 * A Runnable that passes its response to the callback of a DslGetCallbackSecond, on whichever
 * thread runs it.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

class DslSuccessRunnableSecond(
    private val musesResponse: MusesResponse<Any>,
    private val outer: DslGetCallbackSecond
) :Runnable{

    override fun run() {
        outer.callback.onSuccess(musesResponse)
    }
}
