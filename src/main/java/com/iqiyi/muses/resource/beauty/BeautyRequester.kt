/*
 * Fetches beauty parameters from a GET endpoint as a list of string-to-int maps, after adding
 * common parameters built from the path and method. Failed business results become exceptions for
 * the caller's callback.
 */
package com.iqiyi.muses.resource.beauty

import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesUgcRequester
import com.iqiyi.muses.resource.utils.treeMapOf

class BeautyRequester : MusesUgcRequester() {

    fun getBeautyParam(callback: MusesApiCallback<List<Map<String, Int>>>) {
        val path = "/material/kits/backend/beauty/search"

        val params = treeMapOf<String, String>().apply {
            appendCommonParamsPublic(this, path, "GET")
        }

        dslGet<List<Map<String, Int>>>(path, params) {
            onSuccess {
                // A delivered response can still report failure; its code and message become the
                // exception text, e.g. "(500) error".
                if (it.isSuccess) {
                    callback.onSuccess(it)
                } else {
                    callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
                }
            }
            onFailure {
                callback.onFailure(it)
            }
        }
    }
}
