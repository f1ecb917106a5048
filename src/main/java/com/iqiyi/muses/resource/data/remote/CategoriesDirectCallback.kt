/*
 * Adapts a MusesRequestDSL for category lists to MusesApiCallback, passing errors to its
 * failureBlock and every response to its successBlock unchanged, without checking the response's
 * isSuccess flag.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList

class CategoriesDirectCallback(
        private val dsl: MusesRequestDSL<MusesResCategoryList>
) : MusesApiCallback<MusesResCategoryList> {

    override fun onFailure(error: Throwable) {
        dsl.failureBlock.invoke(error)
    }

    override fun onSuccess(response: MusesResponse<out MusesResCategoryList>) {
        dsl.successBlock.invoke(response)
    }
}
