package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

/**
 * Adapts MusesApiCallback to the dsl's blocks; onSuccess does not check isSuccess, so failed
 * responses also reach successBlock.
 */
class DslRequestCallback(val dsl: MusesRequestDSL) : MusesApiCallback {

    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse) {
        dsl.successBlock.invoke(response)
    }

}
