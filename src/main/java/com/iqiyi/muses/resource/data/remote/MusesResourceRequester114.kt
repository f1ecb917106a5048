package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class MusesResourceRequester114(
    private val callback: MusesApiCallback
) : Function1<MusesResponse, Unit> {
    override fun invoke(it: MusesResponse) {
        if (it.isSuccess) {
            callback.onSuccess(it)
        } else {
            // A reply with isSuccess false becomes a RuntimeException whose message reads "(code)
            // msg".
            callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
        }
    }
}
