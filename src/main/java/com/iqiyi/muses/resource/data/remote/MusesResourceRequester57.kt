package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Errors go to errorBlock; a parsed reply goes to successBlock or failureBlock depending on
 * isSuccess.
 */
class MusesResourceRequester57(
    private val dsl: MusesResourceRequestDSL,
) : MusesApiCallback {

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
