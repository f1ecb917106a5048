/*
 * Function that checks a MusesResponse's isSuccess. It calls callback.onSuccess on success, or
 * else calls onFailure with a RuntimeException formatted as "(code) msg".
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class MusesResourceRequester114<T>(
    private val callback: MusesApiCallback<T>
) : Function1<MusesResponse<T>, Unit> {
    override fun invoke(it: MusesResponse<T>) {
        if (it.isSuccess) {
            callback.onSuccess(it)
        } else {
            callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
        }
    }
}
