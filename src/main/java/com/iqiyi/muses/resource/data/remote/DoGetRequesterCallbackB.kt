/*
 * Receives an OkHttp result, logs it with requester.apiDebug under tag, and delivers it to a
 * MusesApiCallback on MusesRequester.mainHandler. onResponse first checks the HTTP status and that
 * the body is a JSON object, then parses it with Gson. Any exception along that path, including a
 * Gson error, is posted as a FailurePost; otherwise the parsed MusesResponse is posted as a
 * SuccessPost.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class DoGetRequesterCallbackB<T>(
    private val requester: MusesRequester,
    private val tag: String,
    private val callback: MusesApiCallback<T>
): Callback {
    /**
     * Runs on an OkHttp thread, so onFailure is posted through MusesRequester.mainHandler instead of
     * being called here.
     */
    override fun onFailure(call: Call, e: IOException) {
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        MusesRequester.mainHandler.post(object : Runnable {
            override fun run() {
                callback.onFailure(e)
            }
        })
    }

    /**
     * Defers onSuccess to the main handler.
     */
    inner class SuccessPost(private val response: MusesResponse<T>) : Runnable {
        override fun run() {
            callback.onSuccess(response)
        }
    }

    inner class FailurePost(private val error: Throwable) : Runnable {
        override fun run() {
            callback.onFailure(error)
        }
    }

    /**
     * The anonymous generic supertype lets Gson see MusesResponse<Any?> at runtime.
     */
    private class ResponseType : TypeToken<MusesResponse<Any?>>() {
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val code = response.code()
            val data = response.body()?.string()
            requester.apiDebug(tag, "<-- ($code) $data")
            // For example, a 500 status throws IllegalStateException("HTTP code: 500"), which is
            // then posted as a failure.
            if (!response.isSuccessful) {
                throw IllegalStateException("HTTP code: $code")
            }
            JSONObject(data ?: throw NullPointerException()).apply {
                val msgCode = optString("code")
                val msgDesc = optString("msg")
            }
            // Parsing happens only after the JSONObject check has passed, so a non-object body
            // never reaches Gson.
            val parsed = Gson().fromJson<MusesResponse<T>>(data, ResponseType().type)
            MusesRequester.mainHandler.post(SuccessPost(parsed))
        } catch (e: Throwable) {
            MusesRequester.mainHandler.post(FailurePost(e))
        }
        return
    }
}
