/*
 * Fetches one page of sticker items for a category with an HTTP GET and passes the result to the
 * caller's DSL blocks on the main thread. The query parameters go into a sorted map, common
 * parameters are added, and the finished URL is enqueued on the shared OkHttp client. The OkHttp
 * callback parses the JSON envelope, deserializes its "data" field with Gson, and posts the
 * response to apiCallback. From there it is forwarded to callback, which separates business
 * success from failure, then to cb, and finally to the caller's req blocks.
 */
package com.iqiyi.muses.resource.sticker.http

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.data.remote.MusesResourceRequestDSL
import com.iqiyi.muses.resource.data.remote.MusesResourceRequester
import com.iqiyi.muses.resource.sticker.StickerItem
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.TreeMap

class StickerRequester : MusesResourceRequester() {
    override val resType: String = "sticker"

    fun getList(
        categoryId: Long,
        from: Int,
        size: Int,
        dsl: MusesResourceRequestDSL<MusesResPagedList<StickerItem>>.() -> Unit
    ) {
        apiLog("MusesResourceRequester", "getList, from: $from, size: $size, categoryId: $categoryId")

        // TreeMap iterates keys in alphabetical order, so the parameters are handled as
        // category_id, from, size regardless of the order written here.
        val body = TreeMap(
            mapOf(
                "from" to "$from",
                "size" to "$size",
                "category_id" to "$categoryId"
            )
        )
        val url = "/api/v1/material/$resType/list"
        // The caller's dsl runs immediately against a fresh DSL, so its success, failure and error
        // blocks are registered before any network call starts.
        val req = MusesResourceRequestDSL<MusesResPagedList<StickerItem>>().also(dsl)
        val cb = object : MusesApiCallback<MusesResPagedList<StickerItem>> {
            override fun onSuccess(response: MusesResponse<out MusesResPagedList<StickerItem>>) {
                when {
                    response.isSuccess -> req.successBlock(response)
                    else -> req.failureBlock(response)
                }
            }

            override fun onFailure(error: Throwable) {
                req.errorBlock(error)
            }
        }

        // This must run before buildUrl so that anything it adds to body ends up in the query
        // string.
        appendCommonParamsPublic(body, url, "GET")

        val callback = MusesRequestDSL<MusesResPagedList<StickerItem>>().apply {
            onSuccess {
                // A response that parsed but carries a non-success code becomes an exception whose
                // message is "(code) msg", for example "(E1) denied".
                if (it.isSuccess) {
                    cb.onSuccess(it)
                } else {
                    cb.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
                }
            }
            onFailure { cb.onFailure(it) }
        }
        // Adapts the network callback below to the MusesApiCallback interface so both outcomes
        // reach callback.
        val apiCallback = object : MusesApiCallback<MusesResPagedList<StickerItem>> {
            override fun onSuccess(response: MusesResponse<out MusesResPagedList<StickerItem>>) {
                callback.successBlock(response)
            }

            override fun onFailure(error: Throwable) {
                callback.failureBlock(error)
            }
        }

        val httpUrl = buildUrl(url, body)
        val request = Request.Builder().url(httpUrl).method("GET", null).build()
        val requestTag = getRequestTag(request)
        apiDebug(requestTag, "--> (GET) $httpUrl")
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                // Transport errors are posted to the main handler, so caller blocks never run on
                // OkHttp's worker thread.
                MusesRequester.mainHandler.post { apiCallback.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // Any exception here becomes a failure posted to the main thread: a non-2xx code
                // from check, a null body from !!, malformed JSON, or a Gson mismatch.
                runCatching {
                    val code = response.code()
                    // The body can be read only once, so the string is kept for both logging and
                    // parsing.
                    val bodyString = response.body()?.string()
                    apiDebug(requestTag, "<-- ($code) $bodyString")
                    check(response.isSuccessful) { "HTTP code: $code" }
                    val json = JSONObject(bodyString!!)
                    val resCode = json.optString("code")
                    val msg = json.optString("msg")
                    // The whole JSON object is only passed through when the data type is JSONObject itself
                    val musesResponse = if (MusesResPagedList::class.java == JSONObject::class.java) {
                        @Suppress("CAST_NEVER_SUCCEEDS")
                        MusesResponse(resCode, msg, json as? MusesResPagedList<StickerItem>)
                    } else {
                        // JSONObject.get throws when "data" is absent, which sends the call down
                        // the failure path.
                        val data = json.get("data")
                        // A TypeToken subclass keeps the StickerItem type argument, which a plain
                        // class literal would lose to erasure.
                        val type = object : TypeToken<MusesResPagedList<StickerItem>>() {}.type
                        MusesResponse(
                            resCode,
                            msg,
                            gson.fromJson<MusesResPagedList<StickerItem>>(data.toString(), type)
                        )
                    }
                    MusesRequester.mainHandler.post { apiCallback.onSuccess(musesResponse) }
                }.exceptionOrNull()?.let { e ->
                    MusesRequester.mainHandler.post { apiCallback.onFailure(e) }
                }
            }
        })
    }
}
