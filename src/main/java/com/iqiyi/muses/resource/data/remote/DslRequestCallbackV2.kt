/*
 * Forwards MusesApiCallback events to the dsl: errors go to failureBlock, and every response goes
 * to successBlock whatever its isSuccess value.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

class DslRequestCallbackV2<T>(val dsl: MusesRequestDSL<T>) : MusesApiCallback<T> {

    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse<T>) {
        dsl.successBlock.invoke(response)
    }

}
