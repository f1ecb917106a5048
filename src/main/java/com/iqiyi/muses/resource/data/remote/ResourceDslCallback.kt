/*
 * Routes results into the three blocks of a MusesResourceRequestDSL. Responses with isSuccess true
 * go to successBlock, responses with isSuccess false go to failureBlock, and thrown errors go to
 * errorBlock.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ResourceDslCallback<T>(private val dsl: MusesResourceRequestDSL<T>) : MusesApiCallback<T> {
    override fun onSuccess(response: MusesResponse<T>) {
        if (response.isSuccess) {
            dsl.successBlock(response)
        } else
            dsl.failureBlock(response)
    }

    override fun onFailure(error: Throwable) {
        dsl.errorBlock(error)
    }

}
