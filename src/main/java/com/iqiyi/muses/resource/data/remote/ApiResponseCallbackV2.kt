/*
 * Bridges OkHttp's Callback to a MusesApiCallback. Each outcome is logged through
 * requester.apiDebug under tag, and the callback is then run on MusesRequester.mainHandler. A
 * transport error arrives in onFailure. In onResponse, a non-2xx status, a null body or unparsable
 * JSON throws, and the catch posts a FailureNotifier. The nested notifiers are Runnables that
 * carry a result and the owning instance, so they can reach its private callback.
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

class ApiResponseCallbackV2<T>(
    private val requester: MusesRequester,
    private val tag: String,
    private val callback: MusesApiCallback<T>,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        // OkHttp runs this on its own thread, so the callback is handed to the main handler
        // instead.
        MusesRequester.mainHandler.post { callback.onFailure(e) }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            response.code().let { code ->
                val str = response.body()?.string()

                // The body is read and logged before the status check, so error bodies still show
                // up in the debug log, for example "<-- (500) {...}".
                requester.apiDebug(tag, "<-- ($code) $str")

                if (!response.isSuccessful) {
                    // error() throws IllegalStateException("HTTP code: 404") for a 404, which the
                    // catch below reports.
                    error("HTTP code: $code")
                }
                if (str == null) {
                    throw NullPointerException()
                }

                JSONObject(str).run {
                    optString("code")
                    optString("msg")
                }

            }
        } catch (e: Throwable) {
            // Catching Throwable routes every failure here, including JSONException, to onFailure
            // on the main handler.
            MusesRequester.mainHandler.post(FailureNotifier(e, this))
        }
    }

    class FailureNotifier<T>(val error: Throwable, val owner: ApiResponseCallbackV2<T>) : Runnable {
        override fun run() {
            owner.callback.onFailure(error)
        }

    }

    class SuccessNotifier<T>(val response: MusesResponse<T>, val owner: ApiResponseCallbackV2<T>) :
        Runnable {
        override fun run() {
            owner.callback.onSuccess(response)
        }

    }

    class ResponseTypeToken : TypeToken<Any>()

}
