/*
 * Forwards MusesApiCallback events straight to a MusesRequestDSL's blocks with no isSuccess check,
 * so successBlock gets every delivered response whatever its isSuccess value.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL

class RequestDslCallbackB<T>(
    private val dsl: MusesRequestDSL<T>
) : MusesApiCallback<T> {

    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse<T>) {
        dsl.successBlock.invoke(response)
    }
}
