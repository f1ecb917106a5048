/*
 * Turns an OkHttp call's outcome into MusesApiCallback events: network errors, non-2xx codes and
 * unreadable or unparsable bodies become onFailure, and a parsed MusesResponse goes to onSuccess
 * via SuccessPoster24.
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
 * OkHttp callback whose results always reach MusesApiCallback through MusesRequester.mainHandler.
 */
class RequestCallback24<T>(private val requester: MusesRequester, private val tag: String, val callback: MusesApiCallback<T>) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Logs the exception's simple class name and message, e.g. "<-- (UnknownHostException)
        // ...".
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        MusesRequester.mainHandler.post { callback.onFailure(e) }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val code: Int = response.code()
            // The body stream can be consumed only once, so its text is kept for logging and
            // parsing.
            val result: String? = response.body()?.string()
            requester.apiDebug(tag, "<-- ($code) $result")

            if (response.isSuccessful) {
                // A null body throws here and is reported through the catch as a failure.
                val json = JSONObject(result ?: throw NullPointerException())
                val code = json.optString("code")
                val msg = json.optString("msg")

                val typeToken = ResponseTypeToken24()
                val parsed = requester.gson.fromJson<MusesResponse<T>>(result, typeToken.type)
                MusesRequester.mainHandler.post(SuccessPoster24(parsed, this))
            } else {
                // A 500 response, for example, becomes "HTTP code: 500" and reaches onFailure
                // through the catch.
                throw IllegalStateException("HTTP code: $code")
            }
        } catch (e: Throwable) {
            // Only posting happens inside the try, so errors thrown later by onSuccess are not
            // caught here.
            MusesRequester.mainHandler.post {
                callback.onFailure(e)
            }
        }
    }
}
