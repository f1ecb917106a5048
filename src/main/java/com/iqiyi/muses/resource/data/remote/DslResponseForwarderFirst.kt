/*
 * A function object that maps a MusesResponse to callback calls: responses with isSuccess true go
 * to onSuccess, and all others go to onFailure as a RuntimeException reading "(code) msg".
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class DslResponseForwarderFirst(
    private val callback: MusesApiCallback<Any?>
):((MusesResponse<Any?>) ->Unit) {

    override fun invoke(it: MusesResponse<Any?>) {
        if (it.isSuccess) {
            callback.onSuccess(it)
        } else {
            callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
        }
    }
}
