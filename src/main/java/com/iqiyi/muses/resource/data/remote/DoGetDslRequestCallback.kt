/*
 * Adapts a MusesRequestDSL to MusesApiCallback by passing each failure to the DSL's failureBlock
 * and each response, unchanged, to its successBlock.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

class DoGetDslRequestCallback<T>(private val dsl: MusesRequestDSL<T>) : MusesApiCallback<T> {
    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse<T>) {
        dsl.successBlock.invoke(response)
    }
}
