/*
 * Parses an OkHttp reply into a MusesResponse holding a MusesResCategoryList and delivers it to
 * the wrapped MusesApiCallback. The raw body is logged with the tag, rejected unless the HTTP code
 * is 2xx, read as a JSONObject for its "code" and "msg" strings, and its "data" member is
 * converted by requester.gson. Both the failure path and the success path post to
 * MusesRequester.mainHandler, so the callback never runs on OkHttp's worker thread.
 */
package com.iqiyi.muses.resource.data.remote

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

internal class CategoryListCallback(
    private val requester: MusesRequester,
    private val tag: String,
    private val callback: MusesApiCallback<MusesResCategoryList>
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
            // Logging happens before this check so error bodies are still recorded; for example,
            // code 503 throws IllegalStateException("HTTP code: 503") and reaches onFailure.
            if (!response.isSuccessful) throw IllegalStateException("HTTP code: $code")
            val json = JSONObject(raw!!)
            val status = json.optString("code")
            val msg = json.optString("msg")

            // A JSONObject payload type gets the whole response object instead of the parsed "data" field
            val result = if (MusesResCategoryList::class == JSONObject::class) {
                MusesResponse(status, msg, json as? MusesResCategoryList)
            } else {
                val data = json["data"]
                val type = object : TypeToken<MusesResCategoryList>() {}.type
                MusesResponse<MusesResCategoryList>(
                    status, msg, requester.gson.fromJson(data.toString(), type)
                )
            }

            // The try covers only parsing; an exception raised inside callback.onSuccess happens
            // later on the handler and is not caught here.
            MusesRequester.mainHandler.post {
                callback.onSuccess(result)
            }
        } catch (t: Throwable) {
            MusesRequester.mainHandler.post {
                callback.onFailure(t)
            }
        }
    }
}
