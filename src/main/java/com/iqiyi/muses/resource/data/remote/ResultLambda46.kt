/*
 * Function object that splits a MusesResponse by isSuccess. Successes go to callback.onSuccess,
 * and the rest become a RuntimeException passed to onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ResultLambda46<T>(private val callback: MusesApiCallback<T>) : (MusesResponse<T>) -> Unit {
    override fun invoke(response: MusesResponse<T>) {
        when (response.isSuccess) {
            true -> {
                callback.onSuccess(response)
            }
            false -> {
                // For example, code 500 with msg "busy" gives the message "(500) busy".
                callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
            }
        }
    }
}
