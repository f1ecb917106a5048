package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

class RequestDslCallbackB(
    private val dsl: MusesRequestDSL
) : MusesApiCallback {

    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }

    /**
     * successBlock gets the response whatever its isSuccess value; only throwables reach
     * failureBlock.
     */
    override fun onSuccess(response: MusesResponse) {
        dsl.successBlock.invoke(response)
    }
}
