package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

/**
 * Adapts MusesApiCallback to the dsl's blocks; onSuccess does not check isSuccess, so failed
 * responses also reach successBlock.
 */
class DslRequestCallback<T>(val dsl: MusesRequestDSL<T>) : MusesApiCallback<T> {

    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse<T>) {
        dsl.successBlock.invoke(response)
    }

}
