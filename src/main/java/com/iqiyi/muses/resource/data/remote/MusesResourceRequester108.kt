/*
 * Adapts an OkHttp Callback to a MusesApiCallback. A transport error, a non-2xx status, a null
 * body or a body that is not valid JSON is logged through requester.apiDebug under tag. It is then
 * delivered to callback.onFailure on MusesRequester.mainHandler.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Bridges an OkHttp call to callback, always reporting failures via MusesRequester.mainHandler.
 */
class MusesResourceRequester108<T>(
    private val requester: MusesRequester,
    private val tag: String,
    val callback: MusesApiCallback<T>
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        MusesRequester.mainHandler.post {
            callback.onFailure(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val httpCode = response.code()
            // string() consumes the body, so it is read once and kept for both the log line and
            // parsing.
            val responseBody = response.body()?.string()
            requester.apiDebug(tag, "<-- ($httpCode) $responseBody")
            if (!response.isSuccessful) {
                // A 404 is thrown here and caught below, reaching the callback as
                // IllegalStateException("HTTP code: 404").
                throw IllegalStateException("HTTP code: $httpCode")
            }
            if (responseBody == null) {
                throw NullPointerException()
            }
            val originCode: String?
            val originMsg: String?
            val jsonObject = JSONObject(responseBody)
            originCode = jsonObject.optString("code")
            originMsg = jsonObject.optString("msg")
        } catch (t: Throwable) {
            MusesRequester.mainHandler.post {
                callback.onFailure(t)
            }
        }
    }
}
