/*
 * Adapts a MusesResourceRequestDSL of Any? to MusesApiCallback: thrown errors go to errorBlock,
 * responses with isSuccess true go to successBlock, and all other responses go to failureBlock.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ResourceRequestCallback(
    private val dsl: MusesResourceRequestDSL<Any?>
): MusesApiCallback<Any?> {

    override fun onFailure(error: Throwable) {
        dsl.errorBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse<out Any?>) {
        if (response.isSuccess) {
            dsl.successBlock.invoke(response)
        } else {
            dsl.failureBlock.invoke(response)
        }
    }
}
