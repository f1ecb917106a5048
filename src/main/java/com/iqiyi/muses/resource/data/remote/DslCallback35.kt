/*
 * Forwards a MusesApiCallback's outcomes to a MusesRequestDSL: thrown errors go to failureBlock,
 * and every delivered response goes to successBlock without checking isSuccess.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

class DslCallback35<T>(private val dsl: MusesRequestDSL<T>) : MusesApiCallback<T> {
    override fun onFailure(error: Throwable) {
        dsl.failureBlock(error)
    }

    override fun onSuccess(response: MusesResponse<T>) {
        dsl.successBlock(response)
    }
}
