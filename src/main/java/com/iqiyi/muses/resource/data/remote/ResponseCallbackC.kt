/*
 * OkHttp callback that turns a raw HTTP reply into a MusesResponse of JSONObject and posts the
 * outcome to a MusesApiCallback through MusesRequester.mainHandler. Network errors, HTTP failures
 * and parse errors all end in callback.onFailure, and a parsed body ends in onSuccess whatever its
 * code field says.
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

class ResponseCallbackC(
    private val requester: MusesRequester,
    private val tag: String,

    val callback: MusesApiCallback<JSONObject>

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
            val result = response.body()?.string()
            requester.apiDebug(tag, "<-- ($code) $result")

            // The body is read and logged first, then any status outside 200 to 299, such as 404,
            // throws into the catch below.
            if (!response.isSuccessful) {
                throw IllegalStateException("HTTP code: $code")
            }

            // result!! throws on a missing body, and JSONObject throws on text that is not a JSON
            // object, so both end up in the catch.
            val json = JSONObject(result!!)
            val resCode = json.optString("code")
            val resMsg = json.optString("msg")
            val resData = json.optJSONObject("data")
            val bean = MusesResponse(resCode, resMsg, resData)
            MusesRequester.mainHandler.post(SuccessRunnableC(bean, this))
        } catch (e: Throwable) {
            MusesRequester.mainHandler.post(ThrowableRunnableC(e, this))
        }
    }
}
