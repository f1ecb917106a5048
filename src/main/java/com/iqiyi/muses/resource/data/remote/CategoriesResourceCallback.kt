/*
 * Adapts a MusesResourceRequestDSL for category lists to MusesApiCallback and splits outcomes
 * three ways: thrown errors go to errorBlock, responses with isSuccess true go to successBlock,
 * and all other responses go to failureBlock.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList

class CategoriesResourceCallback(
        private val dsl: MusesResourceRequestDSL<MusesResCategoryList>
) : MusesApiCallback<MusesResCategoryList> {

    override fun onFailure(error: Throwable) {
        dsl.errorBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse<out MusesResCategoryList>) {
        if (response.isSuccess) {
            dsl.successBlock.invoke(response)
        } else {
            dsl.failureBlock.invoke(response)
        }
    }
}
