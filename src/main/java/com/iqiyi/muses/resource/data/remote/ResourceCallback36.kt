/*
 * Turns an OkHttp reply into a MusesResponse for a MusesApiCallback, using
 * ResourceCallback36TypeToken to parse and ResourceCallback36SuccessRunnable to deliver. Each
 * outcome is first logged through requester.apiDebug under tag. A bad status, a missing body or
 * unparsable JSON ends in onFailure. A parsed body ends in onSuccess regardless of its own code
 * field.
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

/**
 * Hands every OkHttp outcome to callback through MusesRequester.mainHandler; callback is public
 * for the success runnable.
 */
class ResourceCallback36<T>(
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
            val code = response.code()
            val body = response.body()
            // string() consumes the body once, and it is read before the status check so that
            // error replies are logged in full.
            val bodyString = body?.string()
            requester.apiDebug(tag, "<-- ($code) $bodyString")

            // Non-2xx codes become an exception handled by the catch below, e.g. 500 yields "HTTP
            // code: 500".
            if (!response.isSuccessful) {
                throw IllegalStateException("HTTP code: $code")
            }

            if (bodyString == null) {
                throw NullPointerException()
            }

            // Throws for text that is not a JSON object, sending it to onFailure.
            val json = JSONObject(bodyString)
            json.optString("code")
            json.optString("msg")

            // Parsed with the payload typed as Any?, so nested objects are Gson's generic maps and
            // lists rather than T.
            val musesResponse: MusesResponse<T> =
                Gson().fromJson(bodyString, ResourceCallback36TypeToken().type)

            // The runnable reaches callback through this instance when the main handler runs it.
            MusesRequester.mainHandler.post(ResourceCallback36SuccessRunnable(musesResponse, this))
        } catch (e: Throwable) {
            MusesRequester.mainHandler.post {
                callback.onFailure(e)
            }
        }
    }
}
