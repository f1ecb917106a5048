/*
 * Turns an OkHttp reply into a MusesResponse whose data field Gson reads as a list, after logging
 * the body and checking the HTTP status. The result, or any caught exception, is posted to the
 * main thread as a MusesResourceRequester64Success or MusesResourceRequester64Failure runnable.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class MusesResourceRequester64<T>(
    private val requester: MusesRequester,
    private val tag: String,
    internal val callback: MusesApiCallback<T>,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        requester.apiDebug(tag, "<-- (${e::class.java.simpleName}) ${e.message}")
        MusesRequester.mainHandler.post { callback.onFailure(e) }
    }

    override fun onResponse(call: Call, response: Response) {
        runCatching {
            val code = response.code()
            val text = response.body()?.string()

            requester.apiDebug(tag, "<-- ($code) $text")

            // Non-2xx codes throw an IllegalStateException, for example "HTTP code: 404", which
            // becomes onFailure.
            check(response.isSuccessful) { "HTTP code: $code" }

            text!!

            val json = JSONObject(text)
            val body = MusesResponse(
                json.optString("code"),
                json.optString("msg"),
                requester.gson.fromJson<T>(json.optString("data"), MusesResourceRequester64Type().type),
            )

            MusesRequester.mainHandler.post(MusesResourceRequester64Success(body, this))
        }.onFailure {
            it.onFailure()
        }
    }

    // Delivers the error to the callback on the main thread.
    private fun Throwable.onFailure() {
        // this@MusesResourceRequester64 is needed because inside this extension a plain this is
        // the Throwable.
        MusesRequester.mainHandler.post(MusesResourceRequester64Failure(this, this@MusesResourceRequester64))
    }
}
