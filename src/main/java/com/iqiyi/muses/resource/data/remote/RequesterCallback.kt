/*
 * Handles an OkHttp call whose result is untyped. Each outcome is logged under tag and then
 * wrapped in a single task posted to MusesRequester.mainHandler. Transport errors, a non-2xx
 * status, a null body and bad JSON all reach callback.onFailure. Otherwise the JSON's code, msg
 * and raw data reach callback.onSuccess.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester

import java.io.IOException

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

class RequesterCallback(
    private val requester: MusesRequester,
    private val tag: String,
    private val callback: MusesApiCallback<Any?>
) : okhttp3.Callback {

    class ResponseType : TypeToken<Any?>()

    override fun onFailure(call: Call, e: IOException) {
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        MusesRequester.mainHandler.post(FailureTask(e))
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val code = response.code()
            // Read before the status check so that error bodies are logged. string() consumes the
            // body, so it cannot be read twice.
            val body = response.body()?.string()
            requester.apiDebug(tag, "<-- ($code) $body")
            if (!response.isSuccessful) {
                throw IllegalStateException("HTTP code: $code")
            }
            // A null body throws NullPointerException here and malformed text throws
            // JSONException, and the catch turns both into failures.
            val json = JSONObject(body!!)
            // Missing code or msg become "" and missing data becomes null, so {} still posts a
            // SuccessTask. data stays a raw org.json value.
            val rsp = MusesResponse(
                json.optString("code"),
                json.optString("msg"),
                json.opt("data")
            )
            MusesRequester.mainHandler.post(SuccessTask(rsp))
        } catch (t: Throwable) {
            MusesRequester.mainHandler.post(FailureTask(t))
        }
    }

    inner class SuccessTask(private val musesResponse: MusesResponse<Any?>) : Runnable {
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
