/*
 * Adapts a MusesResourceRequestDSL to MusesApiCallback. A delivered response goes to successBlock
 * when isSuccess holds and to failureBlock otherwise, while thrown errors go to errorBlock.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class MusesResourceRequester113<T>(
    private val dsl: MusesResourceRequestDSL<T>
) : MusesApiCallback<T> {
    override fun onSuccess(response: MusesResponse<T>) {
        (if (response.isSuccess) dsl.successBlock else dsl.failureBlock).invoke(response)
    }

    override fun onFailure(error: Throwable) {
        dsl.errorBlock.invoke(error)
    }
}
