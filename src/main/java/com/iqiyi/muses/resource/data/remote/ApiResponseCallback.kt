/*
 * Receives OkHttp call outcomes, logs each one under tag through requester, and posts errors to
 * callback.onFailure on MusesRequester.mainHandler. onResponse throws on every problem it finds,
 * so a single catch block turns them all into failures.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse

/**
 * OkHttp callback that logs each outcome under tag and reports failures on the main handler.
 * SuccessTask and FailureTask wrap each outcome in a Runnable so it is delivered to callback
 * later, on whichever thread runs it.
 */
class ApiResponseCallback<T>(
    private val requester: MusesRequester,
    private val tag: String,
    private val callback: MusesApiCallback<T>,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        MusesRequester.mainHandler.post { callback.onFailure(e) }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            response.code().let { code ->
                val str = response.body()?.string()

                // The body is read and logged before the status check, so error responses also
                // show their text in the log.
                requester.apiDebug(tag, "<-- ($code) $str")

                // isSuccessful covers codes 200 to 299. A 404, for example, becomes
                // IllegalStateException("HTTP code: 404") through error().
                if (!response.isSuccessful) {
                    error("HTTP code: $code")
                }
                if (str == null) {
                    throw NullPointerException()
                }

                // Throws JSONException when the body is not a JSON object, and the catch below
                // reports that as a failure too.
                JSONObject(str).run {
                    optString("code")
                    optString("msg")
                }

            }
        } catch (e: Throwable) {
            // Catching Throwable stops any error, including the NullPointerException for a null
            // body, from escaping to OkHttp's callback thread.
            MusesRequester.mainHandler.post(FailureNotifier(e, this))
        }
    }

    /**
     * Nested rather than inner, so it reaches callback through the owner it is given.
     */
    class FailureNotifier<T>(val error: Throwable, val owner: ApiResponseCallback<T>) : Runnable {
        override fun run() {
            owner.callback.onFailure(error)
        }

    }

    class ResponseType : TypeToken<Any?>()

    inner class SuccessTask(private val musesResponse: MusesResponse<T>) : Runnable {
        override fun run() {
            callback.onSuccess(musesResponse)
        }
    }

    inner class FailureTask(private val e: Throwable) : Runnable {
        override fun run() {
            callback.onFailure(e)
        }
    }
}
