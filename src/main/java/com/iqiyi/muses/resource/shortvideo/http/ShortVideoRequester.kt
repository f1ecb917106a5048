/*
 * Fetches short video material from the Muses resource API with HTTP GET and hands the result to a
 * caller-supplied MusesResourceRequestDSL. Each public method builds a sorted parameter map, adds
 * the common parameters for its path, builds the URL and enqueues an OkHttp call. A reply passes
 * through three layers. The OkHttp callback parses the body into a MusesResponse and posts it
 * through MusesRequester.mainHandler. requestCallback then feeds requestDsl, which turns a
 * non-success result code into an exception. Finally apiCallback routes the result to the caller's
 * blocks. Both methods share resType, okHttpClient and gson.
 */
package com.iqiyi.muses.resource.shortvideo.http

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.resource.data.entity.BatchList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.data.remote.MusesResourceRequestDSL
import com.iqiyi.muses.resource.data.remote.MusesResourceRequester
import com.iqiyi.muses.resource.shortvideo.MusesShortVideo
import com.iqiyi.muses.resource.utils.treeMapOf
import java.io.IOException
import java.util.TreeMap
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Muses短视频资源接口。
 */
class ShortVideoRequester : MusesResourceRequester() {

    /**
     * Fills the path segment of both endpoints, giving for example
     * /api/v1/material/short_video/list.
     */
    override val resType: String = "short_video"

    /**
     * 获取[MusesShortVideo]短视频列表。
     *
     * @param subType 资源子类型。
     * @param categoryId 资源分类唯一ID。
     * @param from 分页请求时的起始索引。
     * @param size 分页大小。
     * @param dsl DSL块。
     */
    fun getList(
        subType: String,
        categoryId: Long,
        from: Int,
        size: Int,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesShortVideo>>.() -> Unit
    ) {
        apiLog("MusesResourceRequester", "getList, pageNo: $from, size: $size, categoryId: $categoryId")

        // A TreeMap keeps the parameter keys in sorted order for appendCommonParamsPublic and
        // buildUrl.
        val appendParams = TreeMap<String, String>()
        appendParams["from"] = from.toString()
        appendParams["size"] = size.toString()
        appendParams["category_id"] = categoryId.toString()

        // The same location string is passed to both appendCommonParamsPublic and buildUrl, so the
        // two must stay in step.
        val location = "/api/v1/material/$resType/list"
        val callback =
            MusesResourceRequestDSL<MusesResPagedList<MusesShortVideo>>()
                .also(dsl)
        // Added before appendCommonParamsPublic runs, so subType is present when the common
        // parameters are appended.
        appendParams["material_subtype"] = subType

        // Routes to the caller's blocks: thrown errors go to errorBlock, and responses go to
        // successBlock or failureBlock by isSuccess. Because requestDsl passes only successful
        // responses here, a non-success code reaches errorBlock as a RuntimeException.
        object : MusesApiCallback<MusesResPagedList<MusesShortVideo>> {
            override fun onFailure(error: Throwable) {
                callback.errorBlock(error)
            }

            override fun onSuccess(response: MusesResponse<out MusesResPagedList<MusesShortVideo>>) {
                if (response.isSuccess) {
                    callback.successBlock(response)
                } else {
                    callback.failureBlock(response)
                }
            }
        }.let { apiCallback ->
            appendCommonParamsPublic(appendParams, location, "GET")
            // Filters by result code. A parsed reply with code "500" and msg "busy" becomes
            // RuntimeException("(500) busy") rather than a response.
            val requestDsl = MusesRequestDSL<MusesResPagedList<MusesShortVideo>>()
                .apply {
                    onSuccess {
                        if (it.isSuccess) {
                            apiCallback.onSuccess(it)
                        } else {
                            apiCallback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
                        }
                    }
                    onFailure { apiCallback.onFailure(it) }
                }
            // The OkHttp callback uses only this adapter, which forwards straight into
            // requestDsl's blocks.
            val requestCallback = object : MusesApiCallback<MusesResPagedList<MusesShortVideo>> {
                override fun onFailure(error: Throwable) {
                    requestDsl.failureBlock(error)
                }

                override fun onSuccess(response: MusesResponse<out MusesResPagedList<MusesShortVideo>>) {
                    requestDsl.successBlock(response)
                }
            }
            // Built after appendCommonParamsPublic so that the URL carries the common parameters
            // as well as appendParams.
            val url = buildUrl(location, appendParams)
            val request = Request.Builder().url(url).method("GET", null).build()
            // The tag pairs the outgoing "-->" log line with the matching "<--" line of the same
            // call.
            val requestTag = getRequestTag(request)
            apiDebug(requestTag, "--> (GET) $url")
            // The call runs asynchronously. Every outcome, whether network error, parse error or
            // parsed reply, is posted through MusesRequester.mainHandler before any caller block
            // runs.
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                    MusesRequester.mainHandler.post { requestCallback.onFailure(e) }
                }

                override fun onResponse(call: Call, response: Response) {
                    // Any throw below becomes a posted failure. This covers a non-2xx status, a
                    // null body, invalid JSON, a missing "data" key and a Gson error.
                    runCatching {
                        val code = response.code()
                        // The body can be read only once, so it is kept for both logging and
                        // parsing. A null body logs "null" and then fails at the !! below.
                        val bodyString = response.body()?.string()
                        apiDebug(requestTag, "<-- ($code) $bodyString")
                        // For example, a 404 throws IllegalStateException("HTTP code: 404").
                        check(response.isSuccessful) { "HTTP code: $code" }
                        val json = JSONObject(bodyString!!)
                        // optString yields an empty string when "code" or "msg" is absent, so
                        // parsing continues and the success check decides later.
                        val resultCode = json.optString("code")
                        val msg = json.optString("msg")
                        val musesResponse = if (MusesResPagedList::class.java == JSONObject::class.java) {
                            MusesResponse(resultCode, msg, json as? MusesResPagedList<MusesShortVideo>)
                        } else {
                            // get throws JSONException if "data" is missing. The value is
                            // re-serialized and read with a TypeToken so that Gson keeps the
                            // MusesShortVideo element type despite erasure.
                            val data = json.get("data")
                            val type = object : TypeToken<MusesResPagedList<MusesShortVideo>>() {}.type
                            MusesResponse(
                                resultCode,
                                msg,
                                gson.fromJson<MusesResPagedList<MusesShortVideo>>(data.toString(), type)
                            )
                        }
                        // Posting only after parsing has finished keeps a half-built response from
                        // reaching the callbacks.
                        MusesRequester.mainHandler.post { requestCallback.onSuccess(musesResponse) }
                    }.exceptionOrNull()?.let {
                        MusesRequester.mainHandler.post { requestCallback.onFailure(it) }
                    }
                }
            })
        }
    }

    /**
     * 获取[MusesShortVideo]视频列表。
     */
    fun getListByIds(
        ids: List<Int>,
        dsl: MusesResourceRequestDSL<BatchList<MusesShortVideo>>.() -> Unit
    ) {
        // IDs are joined without spaces, so [3, 7, 9] becomes "3,7,9" and an empty list sends an
        // empty id_list value.
        val appendParams = treeMapOf("id_list" to ids.joinToString(","))
        // Uses the same resType path prefix as getList, ending in list_in_ids.
        val location = "/api/v1/material/$resType/list_in_ids"
        val callback =
            MusesResourceRequestDSL<BatchList<MusesShortVideo>>()
                .also(dsl)

        // Same routing as in getList: non-success codes are turned into errors by requestDsl
        // before reaching here.
        object : MusesApiCallback<BatchList<MusesShortVideo>> {
            override fun onFailure(error: Throwable) {
                callback.errorBlock(error)
            }

            override fun onSuccess(response: MusesResponse<out BatchList<MusesShortVideo>>) {
                if (response.isSuccess) {
                    callback.successBlock(response)
                } else {
                    callback.failureBlock(response)
                }
            }
        }.let { apiCallback ->
            appendCommonParamsPublic(appendParams, location, "GET")
            // Turns a reply with a non-success result code into a RuntimeException of the form
            // "(code) msg".
            val requestDsl = MusesRequestDSL<BatchList<MusesShortVideo>>()
                .apply {
                    onSuccess {
                        if (it.isSuccess) {
                            apiCallback.onSuccess(it)
                        } else {
                            apiCallback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
                        }
                    }
                    onFailure { apiCallback.onFailure(it) }
                }
            val requestCallback = object : MusesApiCallback<BatchList<MusesShortVideo>> {
                override fun onFailure(error: Throwable) {
                    requestDsl.failureBlock(error)
                }

                override fun onSuccess(response: MusesResponse<out BatchList<MusesShortVideo>>) {
                    requestDsl.successBlock(response)
                }
            }
            // Built after appendCommonParamsPublic, so the single id_list entry is joined by the
            // common parameters.
            val url = buildUrl(location, appendParams)
            val request = Request.Builder().url(url).method("GET", null).build()
            val requestTag = getRequestTag(request)
            apiDebug(requestTag, "--> (GET) $url")
            // As in getList, every outcome of the call is delivered through
            // MusesRequester.mainHandler.
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                    MusesRequester.mainHandler.post { requestCallback.onFailure(e) }
                }

                override fun onResponse(call: Call, response: Response) {
                    // Status, body, JSON and Gson failures are all collected here and posted to
                    // requestCallback.onFailure.
                    runCatching {
                        val code = response.code()
                        val bodyString = response.body()?.string()
                        apiDebug(requestTag, "<-- ($code) $bodyString")
                        check(response.isSuccessful) { "HTTP code: $code" }
                        val json = JSONObject(bodyString!!)
                        val resultCode = json.optString("code")
                        val msg = json.optString("msg")
                        val musesResponse = if (BatchList::class.java == JSONObject::class.java) {
                            MusesResponse(resultCode, msg, json as? BatchList<MusesShortVideo>)
                        } else {
                            // The "data" object is decoded into a BatchList of MusesShortVideo
                            // through the TypeToken below. A missing key throws and ends up as a
                            // failure.
                            val data = json.get("data")
                            val type = object : TypeToken<BatchList<MusesShortVideo>>() {}.type
                            MusesResponse(
                                resultCode,
                                msg,
                                gson.fromJson<BatchList<MusesShortVideo>>(data.toString(), type)
                            )
                        }
                        // The posted response may still carry a non-success code. requestDsl
                        // checks isSuccess before the caller sees it.
                        MusesRequester.mainHandler.post { requestCallback.onSuccess(musesResponse) }
                    }.exceptionOrNull()?.let {
                        MusesRequester.mainHandler.post { requestCallback.onFailure(it) }
                    }
                }
            })
        }
    }
}
