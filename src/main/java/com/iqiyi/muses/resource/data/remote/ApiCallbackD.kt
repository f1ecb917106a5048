/*
 * Converts OkHttp's completion of a call into a MusesApiCallback result, and every result is
 * posted to MusesRequester.mainHandler. onFailure covers IOExceptions and any Throwable raised
 * while the response is read, checked for a 2xx status or parsed. Only a 2xx body that parses as a
 * JSON object produces onSuccess, carrying its code, msg and JSON text.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class ApiCallbackD(
    private val requester: MusesRequester,
    private val tag: String,
    val callback: MusesApiCallback<String>,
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
            val bodyString = response.body()?.string()
            requester.apiDebug(tag, "<-- ($code) $bodyString")
            if (!response.isSuccessful) {
                error("HTTP code: $code")
            }
            // The body string is consumed once above, and here it must be non-null and a JSON
            // object; otherwise the exception falls to the catch and becomes onFailure.
            JSONObject(bodyString!!).let { json ->
                val apiCode = json.optString("code")
                val apiMsg = json.optString("msg")
                MusesResponse(apiCode, apiMsg, json.toString())
                    .let { musesResponse ->
                        MusesRequester.mainHandler.post {
                            callback.onSuccess(musesResponse)
                        }
                    }
            }
        } catch (e: Throwable) {
            MusesRequester.mainHandler.post {
                callback.onFailure(e)
            }
        }
    }
}
