/*
 * Routes a MusesResponse by isSuccess: successes to onSuccess, others to onFailure wrapped in a
 * RuntimeException whose message reads "(code) msg", e.g. "(404) not found".
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ResponseHandler21<T>(private val callback: MusesApiCallback<T>) : (MusesResponse<T>) -> Unit {
    override fun invoke(response: MusesResponse<T>) {
        if (response.isSuccess) {
            callback.onSuccess(response)
        } else {
            callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
        }
    }
}
