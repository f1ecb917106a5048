package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ResourceDslCallback(private val dsl: MusesResourceRequestDSL) : MusesApiCallback {
    override fun onSuccess(response: MusesResponse) {
        // A delivered response can still report failure; it goes to failureBlock, while transport
        // errors go to errorBlock.
        if (response.isSuccess) {
            dsl.successBlock(response)
        } else {
            dsl.failureBlock(response)
        }
    }

    override fun onFailure(error: Throwable) {
        dsl.errorBlock(error)
    }
}
