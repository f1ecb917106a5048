/*
 * Forwards callback events straight to a MusesRequestDSL: errors go to failureBlock and every
 * response goes to successBlock. There is no isSuccess check, so a response with a failing code
 * still reaches successBlock.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

class MusesResourceRequester59<T>(
    private val dsl: MusesRequestDSL<T>,
) : MusesApiCallback<T> {

    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse<T>) {
        dsl.successBlock.invoke(response)
    }
}
