/*
 * Adapts a MusesApiCallback onto a resource request DSL: transport errors go to errorBlock, and
 * delivered responses split on isSuccess between successBlock and failureBlock.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

internal class MusesResourceDslCallback<T>(private val dsl: MusesResourceRequestDSL<T>) : MusesApiCallback<T> {
    override fun onFailure(error: Throwable) {
        dsl.errorBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse<T>) {
        if (response.isSuccess) {
            dsl.successBlock.invoke(response)
        } else {
            dsl.failureBlock.invoke(response)
        }
    }
}
