/*
 * Passes each MusesResponse straight to the DSL's successBlock without checking isSuccess, so a
 * response with a failing code still reaches successBlock. Errors go to failureBlock.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

/**
 * Semantic callback based on the MusesRequestDSL.
 */
internal class RequestDslCallback43<T>(
    private val dsl: MusesRequestDSL<T>
) : MusesApiCallback<T> {

    override fun onSuccess(response: MusesResponse<T>) {
        dsl.successBlock(response)
    }

    override fun onFailure(error: Throwable) {
        dsl.failureBlock(error)
    }
}
