package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class RequesterCallback(
    private val requester: MusesRequester,
    private val tag: String,
    private val callback: MusesApiCallback
) : Callback {
    /**
     * OkHttp calls this on its own thread; the callback is posted through MusesRequester.handler
     * instead of being invoked here.
     */
    override fun onFailure(call: Call, e: IOException) {
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        MusesRequester.handler.post(object : Runnable {
            override fun run() {
                callback.onFailure(e)
            }
        })
    }

    inner class SuccessPost(private val response: MusesResponse) : Runnable {
        override fun run() {
            callback.onSuccess(response)
        }
    }

    inner class FailurePost(private val error: Throwable) : Runnable {
        override fun run() {
            callback.onFailure(error)
        }
    }

    private class ResponseType : TypeToken<MusesResponse>() {
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val code = response.code()
            // body.string() consumes the body and can be read only once, so it is kept in data for
            // both logging and parsing.
            val data = response.body()?.string()
            requester.apiDebug(tag, "<-- ($code) $data")
            // Any status outside 200..299 is thrown so it lands in the catch below.
            if (!response.isSuccessful) {
                throw IllegalStateException("HTTP code: $code")
            }
            // A null body throws here, and malformed JSON throws JSONException, both ending in the
            // catch.
            JSONObject(data ?: throw NullPointerException()).apply {
                val msgCode = optString("code")
                val msgDesc = optString("msg")
            }
        } catch (e: Throwable) {
            // Every Throwable, parse errors included, is delivered on the handler through
            // FailurePost.
            MusesRequester.handler.post(FailurePost(e))
        }
        return
    }
}
