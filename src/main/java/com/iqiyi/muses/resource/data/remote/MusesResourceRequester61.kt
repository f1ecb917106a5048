/*
 * Bridges a MusesApiCallback to a MusesResponse function. Successful responses go to onSuccess,
 * and others become a RuntimeException carrying code and msg for onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class MusesResourceRequester61<T>(
    private val callback: MusesApiCallback<T>,
) : (MusesResponse<T>) -> Unit {

    override fun invoke(response: MusesResponse<T>) {
        if (response.isSuccess) {
            callback.onSuccess(response)
        } else {
            callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
        }
    }
}
