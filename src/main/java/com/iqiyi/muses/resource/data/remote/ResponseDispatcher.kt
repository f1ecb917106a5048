/*
 * Sends a response with isSuccess set to onSuccess. Any other response becomes a RuntimeException
 * formatted "(code) msg", e.g. "(500) error", and goes to onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * 请求结果分发处理
 */
class ResponseDispatcher<T> constructor(
    private val callback: MusesApiCallback<T>
) : (MusesResponse<T>) -> Unit {
    override fun invoke(response: MusesResponse<T>) {
        if (response.isSuccess) {
            callback.onSuccess(response)
        } else {
            callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
        }
    }
}
