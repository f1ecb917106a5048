/*
 * Turns each MusesResponse into exactly one MusesApiCallback call, chosen by its isSuccess flag.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class MusesResponseDispatchLambdaC<T>(private val callback: MusesApiCallback<T>) : (MusesResponse<T>) -> Unit {
    override fun invoke(it: MusesResponse<T>) {
        if (it.isSuccess) {
            callback.onSuccess(it)
        } else {
            // A response that is not a success becomes a failure, so code 500 with msg busy gives
            // the message "(500) busy".
            callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
        }
    }
}
