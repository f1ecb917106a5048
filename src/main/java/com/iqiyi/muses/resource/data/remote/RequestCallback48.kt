/*
 * OkHttp callback that turns a raw HTTP reply into a MusesResponse and posts it to
 * MusesRequester.mainHandler through SuccessRunnable48. Transport errors, non-2xx codes, a null
 * body and parse errors are all posted to the same handler and end in callback.onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.Gson
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

internal class RequestCallback48<T>(
    private val requester: MusesRequester,
    private val tag: String,
    val callback: MusesApiCallback<T>
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        MusesRequester.mainHandler.post { callback.onFailure(e) }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val code = response.code()
            // The body can be read only once, so it is kept as a string and used for logging,
            // JSONObject and Gson.
            val body = response.body()?.string()
            requester.apiDebug(tag, "<-- ($code) $body")
            // A non-2xx status fails before any parsing, and the catch below turns the throw into
            // a failure. For example, status 404 gives "HTTP code: 404".
            if (!response.isSuccessful) {
                throw IllegalStateException("HTTP code: $code")
            } else if (body == null) {
                throw NullPointerException()
            } else {
                // Parse `code` and `msg`
                val jsonObj = JSONObject(body)
                // optString does not throw when a key is absent, so a body without code or msg
                // still parses.
                val remoteCode = jsonObj.optString("code")
                val remoteMsg = jsonObj.optString("msg")

                // Parse `data` with the type token
                val parsed: MusesResponse<T> = Gson().fromJson(
                    body, ResponseTypeToken48().type
                )
                // Only data is taken from the Gson parse; code and msg come from the JSONObject
                // values read above.
                val data = MusesResponse(remoteCode, remoteMsg, parsed.data)

                // Callbacks on main thread
                MusesRequester.mainHandler.post(SuccessRunnable48(data, this))
            }
        } catch (e: Throwable) {
            // Catches any Throwable, including JSON and Gson errors, so no exception from this
            // method reaches OkHttp.
            MusesRequester.mainHandler.post(FailureRunnable48(e, this))
        }
    }
}
