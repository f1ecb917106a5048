/*
 * Turns OkHttp Callback events into MusesApiCallback calls and logs each reply via
 * requester.apiDebug tagged with tag. The callback is always reached through
 * MusesRequester.mainHandler. An IOException goes to onFailure directly. In onResponse, a bad HTTP
 * status, a null body or invalid JSON raises an exception that the catch posts as a
 * FailureNotifierV3. Each V3 notifier holds the owning instance so it can read its private
 * callback.
 */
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

class ApiResponseCallbackV4<T>(
    private val requester: MusesRequester,
    private val tag: String,
    private val callback: MusesApiCallback<T>,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        // OkHttp delivers this on a background thread, so the failure is posted to the main
        // handler.
        MusesRequester.mainHandler.post { callback.onFailure(e) }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            response.code().let { code ->
                val str = response.body()?.string()

                // The body string is consumed and logged before any check, so a failed reply's
                // text is still recorded.
                requester.apiDebug(tag, "<-- ($code) $str")

                if (!response.isSuccessful) {
                    // For a status outside 2xx, such as 401, error() throws
                    // IllegalStateException("HTTP code: 401").
                    error("HTTP code: $code")
                }
                if (str == null) {
                    // A null body becomes a NullPointerException, which the catch forwards.
                    throw NullPointerException()
                }

                JSONObject(str).run {
                    optString("code")
                    optString("msg")
                }

            }
        } catch (e: Throwable) {
            // Throwable is caught, so a JSONException from the constructor above is also delivered
            // to onFailure on the main handler.
            MusesRequester.mainHandler.post(FailureNotifierV3(e, this))
        }
    }

    class FailureNotifierV3<T>(val error: Throwable, val owner: ApiResponseCallbackV4<T>) : Runnable {
        override fun run() {
            owner.callback.onFailure(error)
        }

    }

    class SuccessNotifierV3<T>(val response: MusesResponse<T>, val owner: ApiResponseCallbackV4<T>) :
        Runnable {
        override fun run() {
            owner.callback.onSuccess(response)
        }

    }

    class ResponseTypeTokenV3 : TypeToken<Any>()

}
