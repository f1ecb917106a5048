/*
 * Forwards MusesApiCallback events to a MusesRequestDSL of untyped payloads: errors go to
 * failureBlock, and every response, whether or not isSuccess holds, goes to successBlock.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

internal class ListByCategoryIdRequestCallback(
    private val dsl: MusesRequestDSL<Any?>
) : MusesApiCallback<Any?> {

    override fun onFailure(error: Throwable) {
        dsl.failureBlock(error)
    }

    override fun onSuccess(response: MusesResponse<Any?>) {
        dsl.successBlock(response)
    }
}
