/*
 * A function object that turns a category-list response into MusesApiCallback calls: responses
 * with isSuccess true go to onSuccess, and all others go to onFailure as an exception.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList

class CategoriesResponseForwarder(
        private val callback: MusesApiCallback<MusesResCategoryList>
): ((MusesResponse<out MusesResCategoryList>) -> Unit) {

    override fun invoke(it: MusesResponse<out MusesResCategoryList>) {
        if (it.isSuccess) {
            callback.onSuccess(it)
        } else {
            // The message reads "(code) msg"; for example, code 500 with msg "busy" gives "(500)
            // busy".
            callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
        }
    }
}
