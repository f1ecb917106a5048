/*
 * Lets a MusesRequestDSL act as a MusesApiCallback. Every response is passed to successBlock and
 * every error to failureBlock, with no filtering.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

class DslCallbackC<T>(private val dsl: MusesRequestDSL<T>) : MusesApiCallback<T> {
    override fun onSuccess(response: MusesResponse<T>) {
        dsl.successBlock(response)
    }

    override fun onFailure(error: Throwable) {
        dsl.failureBlock(error)
    }

}
