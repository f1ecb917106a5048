package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Maps a MusesResponse onto the callback: success goes to onSuccess, anything else to onFailure.
 */
class MusesResponseDispatchLambdaB(private val callback: MusesApiCallback) : (MusesResponse) -> Unit {
    override fun invoke(it: MusesResponse) {
        if (it.isSuccess) {
            callback.onSuccess(it)
        } else {
            // The failure message is built as "(code) msg", so code 500 with msg "x" reads "(500)
            // x".
            callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
        }
    }
}
