/*
 * Turns an OkHttp reply into a MusesResponse carrying a MusesResCategoryList and hands it to a
 * MusesApiCallback. The body is logged through requester.apiDebug under the tag, checked for a 2xx
 * HTTP code, parsed as JSON, and its "data" field is deserialized with requester.gson. Every
 * outcome (network failure, bad status, parse error or success) is delivered by posting to
 * MusesRequester.mainHandler, so the callback runs on that handler's thread rather than OkHttp's.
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

internal class CategoriesCallback(
    private val requester: MusesRequester,
    private val tag: String,
    val callback: MusesApiCallback<MusesResCategoryList>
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
            // string() reads the whole body at once; a missing body leaves raw null, so raw!!
            // throws and the catch reports it through onFailure.
            val raw = response.body()?.string()
            requester.apiDebug(tag, "<-- ($code) $raw")
            if (!response.isSuccessful) throw IllegalStateException("HTTP code: $code")
            val json = JSONObject(raw!!)
            val status = json.optString("code")
            val msg = json.optString("msg")

            // A JSONObject payload type gets the whole response object instead of the parsed "data" field
            val result = if (MusesResCategoryList::class == JSONObject::class) {
                MusesResponse(status, msg, json as? MusesResCategoryList)
            } else {
                // A missing "data" key makes this throw, which also ends in onFailure.
                val data = json["data"]
                val type = object : TypeToken<MusesResCategoryList>() {}.type
                MusesResponse<MusesResCategoryList>(
                    status, msg, requester.gson.fromJson(data.toString(), type)
                )
            }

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
