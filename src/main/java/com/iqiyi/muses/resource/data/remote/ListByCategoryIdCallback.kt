/*
 * Parses an OkHttp reply into a MusesResponse whose payload is an untyped Any? and hands it to a
 * MusesApiCallback. The body is logged under the tag, rejected for non-2xx codes, read as JSON for
 * "code" and "msg", and "data" is converted by requester.gson through ListByCategoryIdTypeToken.
 * Success is delivered by posting a ListByCategoryIdSuccessTask to MusesRequester.mainHandler, and
 * failures post a lambda to the same handler.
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

internal class ListByCategoryIdCallback(
    private val requester: MusesRequester,
    private val tag: String,
    val callback: MusesApiCallback<Any?>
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
            val raw = response.body()?.string()
            requester.apiDebug(tag, "<-- ($code) $raw")
            if (!response.isSuccessful) throw IllegalStateException("HTTP code: $code")
            val json = JSONObject(raw!!)
            val status = json.optString("code")
            val msg = json.optString("msg")

            // A JSONObject payload type gets the whole response object instead of the parsed "data" field
            val result = if (Any::class == JSONObject::class) {
                MusesResponse(status, msg, json as Any?)
            } else {
                // If "data" is JSON null, its text is "null" and Gson yields a null payload; a
                // missing key throws instead and ends in onFailure.
                val data = json["data"]
                val type = ListByCategoryIdTypeToken().type
                MusesResponse<Any?>(
                    status, msg, requester.gson.fromJson(data.toString(), type)
                )
            }

            MusesRequester.mainHandler.post(ListByCategoryIdSuccessTask(result, this))
        } catch (t: Throwable) {
            MusesRequester.mainHandler.post {
                callback.onFailure(t)
            }
        }
    }
}
