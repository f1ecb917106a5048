package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

/**
 * Passes results straight through; response.isSuccess is not checked, so failed responses also
 * reach successBlock.
 */
class DslRequestCallback(private val dsl: MusesRequestDSL) : MusesApiCallback {
    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse) {
        dsl.successBlock.invoke(response)
    }
}
