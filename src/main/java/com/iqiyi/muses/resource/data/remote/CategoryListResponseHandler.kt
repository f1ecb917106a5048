/*
 * Acts as a function from MusesResponse to Unit that forwards successful responses to a
 * MusesApiCallback and turns unsuccessful ones into a failure. For example, code "500" with msg
 * "busy" becomes RuntimeException("(500) busy").
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList

internal class CategoryListResponseHandler(
    private val callback: MusesApiCallback<MusesResCategoryList>
) : (MusesResponse<MusesResCategoryList>) -> Unit {

    override fun invoke(it: MusesResponse<MusesResCategoryList>) {
        if (it.isSuccess) {
            callback.onSuccess(it)
        } else {
            callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
        }
    }
}
