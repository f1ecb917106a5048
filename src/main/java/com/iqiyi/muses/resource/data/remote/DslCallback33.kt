/*
 * Routes a MusesApiCallback's outcomes into the DSL's blocks: thrown errors go to errorBlock, and
 * each delivered response goes to successBlock or failureBlock according to its isSuccess flag.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class DslCallback33<T>(private val dsl: MusesResourceRequestDSL<T>) : MusesApiCallback<T> {
    override fun onFailure(error: Throwable) {
        dsl.errorBlock(error)
    }

    override fun onSuccess(response: MusesResponse<T>) {
        if (response.isSuccess) {
            dsl.successBlock(response)
        } else {
            dsl.failureBlock(response)
        }
    }
}
