/*
 * Adapts a MusesRequestDSL of Any? to MusesApiCallback: errors go to failureBlock, and every
 * response goes to successBlock unchanged, whether or not its isSuccess flag is set.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

class DslDirectCallbackFirst(
    private val dsl: MusesRequestDSL<Any?>
): MusesApiCallback<Any?> {

    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse<out Any?>) {
        dsl.successBlock.invoke(response)
    }
}
