package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Turns a MusesResponse into a callback call: onSuccess when isSuccess is true, otherwise
 * onFailure with a RuntimeException built from code and msg.
 */
class ResultDispatchBlockV2<T>(
    private val callback: MusesApiCallback<T>,
) : (MusesResponse<T>) -> Unit {

    /**
     * A response with code 404 and msg "none" produces the message "(404) none".
     */
    override fun invoke(response: MusesResponse<T>) = when {
        response.isSuccess -> callback.onSuccess(response)
        else -> callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
    }

}
