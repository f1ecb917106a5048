/*
 * Bridges a MusesResourceRequestDSL of untyped payloads to MusesApiCallback: thrown errors reach
 * errorBlock, and delivered responses reach successBlock when response.isSuccess holds,
 * failureBlock otherwise.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

internal class ListByCategoryIdDslAdapter(
    private val dsl: MusesResourceRequestDSL<Any?>
) : MusesApiCallback<Any?> {

    override fun onFailure(error: Throwable) {
        dsl.errorBlock(error)
    }

    override fun onSuccess(response: MusesResponse<Any?>) {
        if (response.isSuccess) {
            dsl.successBlock(response)
        } else {
            dsl.failureBlock(response)
        }
    }
}
