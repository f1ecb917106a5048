/*
 * Converts an OkHttp call's outcome into MusesApiCallback events: network errors, non-2xx codes
 * and bad bodies go to onFailure, and a parsed MusesResponse goes to onSuccess via
 * SuccessPoster27.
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
 * Receives OkHttp results and re-posts them to MusesRequester.mainHandler before calling back.
 */
class RequestCallback27<T>(private val requester: MusesRequester, private val tag: String, val callback: MusesApiCallback<T>) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Logs the exception's simple class name and message, e.g. "<-- (ConnectException) ...".
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        MusesRequester.mainHandler.post { callback.onFailure(e) }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val code: Int = response.code()
            // The body can be read only once, so the string is reused for logging and parsing.
            val result: String? = response.body()?.string()
            requester.apiDebug(tag, "<-- ($code) $result")

            if (response.isSuccessful) {
                // Malformed JSON makes JSONObject throw, so it is reported as a failure before
                // Gson runs.
                val json = JSONObject(result ?: throw NullPointerException())
                val code = json.optString("code")
                val msg = json.optString("msg")

                val typeToken = ResponseTypeToken27()
                val parsed = requester.gson.fromJson<MusesResponse<T>>(result, typeToken.type)
                MusesRequester.mainHandler.post(SuccessPoster27(parsed, this))
            } else {
                // A 403, for example, becomes "HTTP code: 403" and is delivered by the catch
                // below.
                throw IllegalStateException("HTTP code: $code")
            }
        } catch (e: Throwable) {
            // Because success is only posted, exceptions raised later in onSuccess escape this
            // catch.
            MusesRequester.mainHandler.post {
                callback.onFailure(e)
            }
        }
    }
}
