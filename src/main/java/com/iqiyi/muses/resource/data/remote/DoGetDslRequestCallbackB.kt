package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

/**
 * No isSuccess check here: any MusesResponse, failed or not, goes to successBlock unchanged.
 */
class DoGetDslRequestCallbackB(private val dsl: MusesRequestDSL) : MusesApiCallback {
    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse) {
        dsl.successBlock.invoke(response)
    }
}
