/*
 * Splits callback events three ways: thrown errors go to errorBlock, responses with isSuccess go
 * to successBlock, and the other responses go to failureBlock.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class DslResponseCallback<T>(
    private val dsl: MusesResourceRequestDSL<T>,
) : MusesApiCallback<T> {

    override fun onFailure(error: Throwable) {
        dsl.errorBlock.invoke(error)
    }

    /**
     * failureBlock receives the MusesResponse itself rather than an exception, so its code and msg
     * stay available.
     */
    override fun onSuccess(response: MusesResponse<T>) = when {
        response.isSuccess -> dsl.successBlock.invoke(response)
        else -> dsl.failureBlock.invoke(response)
    }

}
