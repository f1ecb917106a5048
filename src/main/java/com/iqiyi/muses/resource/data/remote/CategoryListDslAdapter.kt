/*
 * Adapts a MusesResourceRequestDSL to MusesApiCallback with three outcomes: thrown errors go to
 * errorBlock, while a delivered response goes to successBlock or failureBlock depending on
 * response.isSuccess.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList

internal class CategoryListDslAdapter(
    private val dsl: MusesResourceRequestDSL<MusesResCategoryList>
) : MusesApiCallback<MusesResCategoryList> {

    override fun onFailure(error: Throwable) {
        dsl.errorBlock(error)
    }

    override fun onSuccess(response: MusesResponse<MusesResCategoryList>) {
        if (response.isSuccess) {
            dsl.successBlock(response)
        } else {
            dsl.failureBlock(response)
        }
    }
}
