/*
 * Adapts a MusesResourceRequestDSL to MusesApiCallback. Each delivered response is routed by its
 * isSuccess flag, and thrown errors go to errorBlock.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Semantic callback based on the MusesResourceRequestDSL.
 */
internal class ErrorRouteCallback45<T>(
    private val dsl: MusesResourceRequestDSL<T>
) : MusesApiCallback<T> {

    override fun onSuccess(response: MusesResponse<T>) {
        if (response.isSuccess) {
            dsl.successBlock(response)
        } else {
            dsl.failureBlock(response)
        }
    }

    override fun onFailure(error: Throwable) {
        dsl.errorBlock(error)
    }
}
