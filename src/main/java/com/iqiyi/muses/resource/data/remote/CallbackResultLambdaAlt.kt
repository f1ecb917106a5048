package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Adapts callback to a function over MusesResponse. Responses with isSuccess go to onSuccess, and
 * others go to onFailure as a RuntimeException; code 1 with msg x gives "(1) x".
 */
class CallbackResultLambdaAlt<T>(private val callback: MusesApiCallback<T>) : (MusesResponse<T>) -> Unit {

    override fun invoke(it: MusesResponse<T>) {
        if (it.isSuccess) {
            callback.onSuccess(it)
        } else {
            callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
        }

    }

}
