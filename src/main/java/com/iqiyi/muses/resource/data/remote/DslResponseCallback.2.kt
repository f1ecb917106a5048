package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * A response with isSuccess false goes to failureBlock; errorBlock only receives errors thrown
 * before a response exists.
 */
class DslResponseCallback(private val dsl: MusesResourceRequestDSL) : MusesApiCallback {
    override fun onFailure(error: Throwable) {
        dsl.errorBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse) {
        if (response.isSuccess) {
            dsl.successBlock.invoke(response)
        } else {
            dsl.failureBlock.invoke(response)
        }
    }
}
