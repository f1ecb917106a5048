/*
 * Routes each MusesResponse by isSuccess, sending failures to onFailure as a RuntimeException
 * whose message is the code and msg, for example "(500) error".
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class DoGetResponseRouter<T> constructor(
    private val callback: MusesApiCallback<T>
): (MusesResponse<T>) -> Unit {
    override fun invoke(response: MusesResponse<T>) {
        if (response.isSuccess) {
            callback.onSuccess(response)
        } else {
            callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
        }
    }
}
