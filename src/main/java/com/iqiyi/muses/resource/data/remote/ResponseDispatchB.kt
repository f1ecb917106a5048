/*
 * Forwards a successful MusesResponse to onSuccess. Any other response becomes a RuntimeException
 * whose message has the form "(code) msg", passed to onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ResponseDispatchB<T>(
    private val callback: MusesApiCallback<T>
) : (MusesResponse<T>) -> Unit {
    override fun invoke(response: MusesResponse<T>) {
        if (response.isSuccess) callback.onSuccess(response)
        else callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
    }
}
