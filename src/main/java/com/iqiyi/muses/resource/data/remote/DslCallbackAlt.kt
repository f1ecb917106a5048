package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

/**
 * Implements MusesApiCallback by handing each success response to dsl.successBlock and each error
 * to dsl.failureBlock, on whatever thread calls these methods.
 */
class DslCallbackAlt<T>(private val dsl: MusesRequestDSL<T>) : MusesApiCallback<T> {
    override fun onSuccess(response: MusesResponse<T>) {
        dsl.successBlock(response)
    }

    override fun onFailure(error: Throwable) {
        dsl.failureBlock(error)
    }
}
