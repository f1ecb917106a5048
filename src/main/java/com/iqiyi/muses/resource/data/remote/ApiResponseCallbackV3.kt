/*
 * Adapts an OkHttp Callback to a MusesApiCallback and logs traffic through requester.apiDebug with
 * tag. Callback invocations are posted to MusesRequester.mainHandler. A transport error goes
 * straight to onFailure. Inside onResponse, a non-successful status, a missing body or a
 * JSONObject parse error throws, and the catch wraps the error in a FailureNotifier Runnable.
 * Nested notifiers keep an owner reference to reach its private callback.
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

class ApiResponseCallbackV3<T>(
    private val requester: MusesRequester,
    private val tag: String,
    private val callback: MusesApiCallback<T>,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        // The post moves the failure off OkHttp's callback thread onto the main handler.
        MusesRequester.mainHandler.post { callback.onFailure(e) }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            response.code().let { code ->
                val str = response.body()?.string()

                // Logging happens before the isSuccessful check, so the body of a failed response
                // is logged too.
                requester.apiDebug(tag, "<-- ($code) $str")

                if (!response.isSuccessful) {
                    // error() raises IllegalStateException with a message such as "HTTP code:
                    // 503".
                    error("HTTP code: $code")
                }
                if (str == null) {
                    // A response without a body is reported to the callback as a
                    // NullPointerException.
                    throw NullPointerException()
                }

                JSONObject(str).run {
                    optString("code")
                    optString("msg")
                }

            }
        } catch (e: Throwable) {
            // Any Throwable thrown above, malformed JSON included, ends here and is delivered as
            // onFailure on the main handler.
            MusesRequester.mainHandler.post(FailureNotifier(e, this))
        }
    }

    class FailureNotifier<T>(val error: Throwable, val owner: ApiResponseCallbackV3<T>) : Runnable {
        override fun run() {
            owner.callback.onFailure(error)
        }

    }

    class SuccessNotifier<T>(val response: MusesResponse<T>, val owner: ApiResponseCallbackV3<T>) :
        Runnable {
        override fun run() {
            owner.callback.onSuccess(response)
        }

    }

    class ResponseTypeToken : TypeToken<Any>()

}
