/*
 * Handles an OkHttp call's outcome: transport errors, non-2xx statuses and body or parse errors
 * all end in onFailure, while a parsed MusesResponse ends in onSuccess through SuccessPoster20.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Bridges OkHttp to MusesApiCallback; each outcome is posted through MusesRequester.mainHandler.
 */
class RequestCallback20<T>(private val requester: MusesRequester, private val tag: String, val callback: MusesApiCallback<T>) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Logs the exception's simple class name and message, e.g. "<-- (SocketTimeoutException)
        // timeout".
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        MusesRequester.mainHandler.post { callback.onFailure(e) }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val code: Int = response.code()
            // An OkHttp body can be read only once, so it is kept as a string for both logging and
            // parsing.
            val result: String? = response.body()?.string()
            requester.apiDebug(tag, "<-- ($code) $result")

            if (response.isSuccessful) {
                val json = JSONObject(result ?: throw NullPointerException())
                val code = json.optString("code")
                val msg = json.optString("msg")

                val typeToken = ResponseTypeToken20()
                val parsed = requester.gson.fromJson<MusesResponse<T>>(result, typeToken.type)
                MusesRequester.mainHandler.post(SuccessPoster20(parsed, this))
            } else {
                // A 404, for example, becomes "HTTP code: 404" and is delivered by the catch
                // below.
                throw IllegalStateException("HTTP code: $code")
            }
        } catch (e: Throwable) {
            // Success is only posted, so an exception thrown later inside onSuccess is not caught
            // here.
            MusesRequester.mainHandler.post {
                callback.onFailure(e)
            }
        }
    }
}
