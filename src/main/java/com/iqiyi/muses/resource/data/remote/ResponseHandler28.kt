/*
 * Chooses the callback path from isSuccess: onSuccess for successful responses, otherwise
 * onFailure with a RuntimeException such as "(401) denied" built from code and msg.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ResponseHandler28<T>(private val callback: MusesApiCallback<T>) : (MusesResponse<T>) -> Unit {
    override fun invoke(response: MusesResponse<T>) {
        if (response.isSuccess) {
            callback.onSuccess(response)
        } else {
            callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
        }
    }
}
