package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class DslResponseCallback(
    private val dsl: MusesResourceRequestDSL,
) : MusesApiCallback {

    override fun onFailure(error: Throwable) {
        dsl.errorBlock.invoke(error)
    }

    /**
     * A server-level failure goes to failureBlock with the response; transport errors go to
     * errorBlock.
     */
    override fun onSuccess(response: MusesResponse) = when {
        response.isSuccess -> dsl.successBlock.invoke(response)
        else -> dsl.failureBlock.invoke(response)
    }

}
