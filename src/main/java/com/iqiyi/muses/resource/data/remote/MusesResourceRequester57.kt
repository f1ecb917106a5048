/*
 * Routes callback events into the three blocks of a MusesResourceRequestDSL. Thrown errors go to
 * errorBlock, and parsed responses go to successBlock or failureBlock depending on
 * response.isSuccess.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class MusesResourceRequester57<T>(
    private val dsl: MusesResourceRequestDSL<T>,
) : MusesApiCallback<T> {

    override fun onFailure(error: Throwable) {
        dsl.errorBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse<T>) {
        if (response.isSuccess) {
            dsl.successBlock.invoke(response)
        } else {
            dsl.failureBlock.invoke(response)
        }
    }
}
