package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

/**
 * Wraps each outcome in a Runnable so it is delivered to callback later, on whichever thread runs
 * it.
 */
class ApiResponseCallback(private val callback: MusesApiCallback) {

    class ResponseType : TypeToken<Any?>()

    inner class SuccessTask(private val musesResponse: MusesResponse) : Runnable {
        override fun run() {
            callback.onSuccess(musesResponse)
        }
    }

    inner class FailureTask(private val e: Throwable) : Runnable {
        override fun run() {
            callback.onFailure(e)
        }
    }
}
