/*
 * Adapts a MusesRequestDSL to MusesApiCallback with only two outcomes: thrown errors go to
 * failureBlock, and every delivered response goes to successBlock without checking isSuccess, so
 * business-level failures arrive there too.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList

internal class CategoryListRequestCallback(
    private val dsl: MusesRequestDSL<MusesResCategoryList>
) : MusesApiCallback<MusesResCategoryList> {

    override fun onFailure(error: Throwable) {
        dsl.failureBlock(error)
    }

    override fun onSuccess(response: MusesResponse<MusesResCategoryList>) {
        dsl.successBlock(response)
    }
}
