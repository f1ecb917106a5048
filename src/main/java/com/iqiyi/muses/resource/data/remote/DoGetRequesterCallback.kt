/*
 * Bridges one OkHttp call to a MusesApiCallback by logging each outcome through requester.apiDebug
 * under tag and then delivering it on MusesRequester.mainHandler. Transport errors arrive in
 * onFailure. In onResponse, a non-2xx status, a null body or an unparsable body is caught and
 * posted as a FailurePost; otherwise the Gson-parsed MusesResponse is posted as a SuccessPost.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class DoGetRequesterCallback<T>(
    private val requester: MusesRequester,
    private val tag: String,
    private val callback: MusesApiCallback<T>
): Callback {
    /**
     * Invoked on an OkHttp thread; the callback is posted through MusesRequester.mainHandler rather
     * than called directly.
     */
    override fun onFailure(call: Call, e: IOException) {
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        MusesRequester.mainHandler.post(object : Runnable {
            override fun run() {
                callback.onFailure(e)
            }
        })
    }

    /**
     * Carries a parsed response until the main handler runs it and calls onSuccess.
     */
    inner class SuccessPost(private val response: MusesResponse<T>) : Runnable {
        override fun run() {
            callback.onSuccess(response)
        }
    }

    inner class FailurePost(private val error: Throwable) : Runnable {
        override fun run() {
            callback.onFailure(error)
        }
    }

    /**
     * A subclass of TypeToken keeps the generic MusesResponse type for Gson, and the payload is
     * parsed as Any? rather than T.
     */
    private class ResponseType : TypeToken<MusesResponse<Any?>>() {
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val code = response.code()
            val data = response.body()?.string()
            requester.apiDebug(tag, "<-- ($code) $data")
            // For example, a 404 throws IllegalStateException("HTTP code: 404"), which the catch
            // below posts as a failure.
            if (!response.isSuccessful) {
                throw IllegalStateException("HTTP code: $code")
            }
            // A null body throws NullPointerException, and a body that is not a JSON object makes
            // the JSONObject constructor throw before Gson runs.
            JSONObject(data ?: throw NullPointerException()).apply {
                val msgCode = optString("code")
                val msgDesc = optString("msg")
                MusesRequester.mainHandler.post(SuccessPost(Gson().fromJson(data, ResponseType().type)))
            }
        } catch (e: Throwable) {
            MusesRequester.mainHandler.post(FailurePost(e))
        }
        return
    }
}
