package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Feeds a MusesResponse into a MusesApiCallback: isSuccess responses reach onSuccess, and the rest
 * reach onFailure as a RuntimeException.
 */
class ResultDispatchBlock<T>(
    private val callback: MusesApiCallback<T>,
) : (MusesResponse<T>) -> Unit {

    /**
     * The message has the form "(code) msg", for example "(500) busy" for code 500 and msg "busy".
     */
    override fun invoke(response: MusesResponse<T>) = when {
        response.isSuccess -> callback.onSuccess(response)
        else -> callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
    }

}
