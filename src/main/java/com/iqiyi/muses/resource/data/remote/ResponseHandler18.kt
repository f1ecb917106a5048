/*
 * Splits a MusesResponse by isSuccess: successful ones go to onSuccess, others to onFailure as a
 * RuntimeException, e.g. "(500) error" for code 500 and msg error.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ResponseHandler18<T>(private val callback: MusesApiCallback<T>) : (MusesResponse<T>) -> Unit {
    override fun invoke(response: MusesResponse<T>) {
        if (response.isSuccess) {
            callback.onSuccess(response)
        } else {
            callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
        }
    }
}
