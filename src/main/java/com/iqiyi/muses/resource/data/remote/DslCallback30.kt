/*
 * Wraps a MusesRequestDSL as a MusesApiCallback, sending errors to failureBlock and responses to
 * successBlock.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

class DslCallback30<T>(private val dsl: MusesRequestDSL<T>) : MusesApiCallback<T> {
    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }

    /**
     * Every response lands in successBlock, whatever its isSuccess value.
     */
    override fun onSuccess(response: MusesResponse<T>) {
        dsl.successBlock.invoke(response)
    }
}
