/*
 * Splits a MusesResponse by its isSuccess flag. A successful response goes to onSuccess; any other
 * becomes a RuntimeException for onFailure, e.g. "(500) error".
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class DoGetResponseDispatcher<T>(private val callback: MusesApiCallback<T>): (MusesResponse<T>) -> Unit {
    override fun invoke(response: MusesResponse<T>) {
        if (response.isSuccess) {
            callback.onSuccess(response)
        } else {
            callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
        }
    }
}
