/*
 * Adapts a MusesRequestDSL to MusesApiCallback. onSuccess responses go to dsl.successBlock and
 * onFailure errors go to dsl.failureBlock, and neither is inspected.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

class MusesResourceRequester111<T>(
    private val dsl: MusesRequestDSL<T>
) : MusesApiCallback<T> {
    override fun onSuccess(response: MusesResponse<T>) {
        dsl.successBlock.invoke(response)
    }

    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }
}
