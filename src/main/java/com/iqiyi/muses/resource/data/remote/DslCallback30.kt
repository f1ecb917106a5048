package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

/**
 * Adapts MusesRequestDSL to MusesApiCallback, one block per outcome, with no extra handling.
 */
class DslCallback30(private val dsl: MusesRequestDSL) : MusesApiCallback {
    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse) {
        dsl.successBlock.invoke(response)
    }
}
