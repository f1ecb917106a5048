/*
 * Adapts a MusesApiCallback into a function over MusesResponse. A response that is not isSuccess
 * becomes a RuntimeException passed to onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class MusesResourceRequester58<T>(
    private val callback: MusesApiCallback<T>,
) : (MusesResponse<T>) -> Unit {

    override fun invoke(response: MusesResponse<T>) {
        if (response.isSuccess) {
            callback.onSuccess(response)
        } else {
            // For example, code "500" with msg "busy" gives the message "(500) busy".
            callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
        }
    }
}
