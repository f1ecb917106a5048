/*
 * Checks isSuccess on each MusesResponse. Success goes to onSuccess; otherwise onFailure gets a
 * RuntimeException such as "(500) error" built from code and msg.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * 请求结果分发处理
 */
class ResponseRouter<T>(private val callback: MusesApiCallback<T>): (MusesResponse<T>) -> Unit {
    override fun invoke(response: MusesResponse<T>) {
        if (response.isSuccess) {
            callback.onSuccess(response)
        } else {
            callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
        }
    }
}
