/*
 * Lets a MusesApiCallback serve as a (MusesResponse<T>) -> Unit. Responses with isSuccess go to
 * onSuccess; others become a RuntimeException such as "(503) busy" for onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ResponseCallbackAdapter41<T>(private val callback: MusesApiCallback<T>): (MusesResponse<T>) -> Unit {
    override fun invoke(response: MusesResponse<T>) {
        if (response.isSuccess) {
            callback.onSuccess(response)
        } else {
            callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
        }
    }
}
