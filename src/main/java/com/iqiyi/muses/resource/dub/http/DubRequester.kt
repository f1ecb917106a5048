/*
 * Fetches dub material from the server over HTTP GET, either one page of a category or the items
 * matching a list of ids. Both methods follow the same path. The caller's DSL block fills a
 * MusesResourceRequestDSL, and OkHttp runs the request on its own thread. The JSON reply is parsed
 * into a MusesResponse holding a MusesResPagedList of DubItem, and the outcome is posted to
 * MusesRequester.mainHandler. There it passes through an inner MusesRequestDSL and a
 * MusesApiCallback before reaching the caller's success or error block.
 */
package com.iqiyi.muses.resource.dub.http

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.data.remote.MusesResourceRequestDSL
import com.iqiyi.muses.resource.data.remote.MusesResourceRequester
import com.iqiyi.muses.resource.dub.DubItem
import com.iqiyi.muses.resource.utils.treeMapOf
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.TreeMap

class DubRequester: MusesResourceRequester() {

    /**
     * Inserted into both endpoint paths, so getList requests /api/v1/material/dub/list and
     * getListByIds requests /api/v1/material/dub/list_in_ids.
     */
    override val resType = "dub"

    /**
     * 获取在线配音列表
     */
    fun getList(
        categoryId: Long,
        from: Int,
        size: Int,
        dsl: MusesResourceRequestDSL<MusesResPagedList<DubItem>>.() -> Unit
    ) {
        apiLog("MusesResourceRequester", "getList, from: $from, size: $size, categoryId: $categoryId")

        // A TreeMap keeps the query keys in sorted order, so these three iterate as category_id,
        // from, size whatever order they are put in.
        val params = TreeMap<String, String>()

        params["from"] = from.toString()
        params["size"] = size.toString()
        params["category_id"] = categoryId.toString()

        var url = "/api/v1/material/${resType}/list"

        val requester = MusesResourceRequestDSL<MusesResPagedList<DubItem>>()
        // The caller's block runs synchronously here, before the request is sent, so its success
        // and error handlers are already set when a reply arrives.
        dsl(requester)

        val apiCallback = object : MusesApiCallback<MusesResPagedList<DubItem>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<DubItem>>) {
                if (response.isSuccess) {
                    requester.successBlock(response)
                } else {
                    requester.failureBlock(response)
                }
            }

            override fun onFailure(error: Throwable) {
                requester.errorBlock(error)
            }
        }

        val ugcRequestDSL = MusesRequestDSL<MusesResPagedList<DubItem>>()
        // Receives the same params map that buildUrl turns into the query below, together with the
        // path and the method.
        appendCommonParamsPublic(params, url, "GET")
        // A reply whose isSuccess is false is turned into a RuntimeException with a message of the
        // form "(code) msg", so it reaches the caller's errorBlock rather than its successBlock.
        ugcRequestDSL.onSuccess {
            if (it.isSuccess) {
                apiCallback.onSuccess(it)
            } else {
                apiCallback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
            }
        }
        ugcRequestDSL.onFailure { apiCallback.onFailure(it) }

        // Bridges the network result into the inner DSL: parsed replies go to its success block,
        // and any thrown error goes to its failure block.
        val requestCallback = object : MusesApiCallback<MusesResPagedList<DubItem>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<DubItem>>) {
                ugcRequestDSL.successBlock(response)
            }

            override fun onFailure(error: Throwable) {
                ugcRequestDSL.failureBlock(error)
            }
        }

        val httpUrl: HttpUrl = buildUrl(url, params)
        // method("GET", null) sends no body; every input travels in the query string built from
        // params.
        val request = Request.Builder().url(httpUrl).method("GET", null).build()
        val requestTag = getRequestTag(request)
        apiDebug(requestTag, "--> (GET) $httpUrl")
        // enqueue returns at once and the callbacks below run on an OkHttp worker thread, so each
        // result is handed to mainHandler before any DSL block is invoked.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                MusesRequester.mainHandler.post { requestCallback.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // Any exception in this block, from the status check, a null body, malformed JSON
                // or a missing data key, becomes a failure posted to requestCallback. Exceptions
                // thrown later by the caller's blocks are not caught here, because those run after
                // post has returned.
                runCatching {
                    val code = response.code()
                    // The body is read and logged before the status check, so error replies are
                    // also visible in the debug log.
                    val body = response.body()?.string()
                    apiDebug(requestTag, "<-- ($code) $body")
                    // A non-2xx status, for example 404, throws IllegalStateException with the
                    // message "HTTP code: 404" and stops parsing.
                    check(response.isSuccessful) { "HTTP code: $code" }
                    val json = JSONObject(body!!)
                    val resultCode = json.optString("code")
                    val msg = json.optString("msg")
                    val musesResponse = if (MusesResPagedList::class.java == JSONObject::class.java) {
                        MusesResponse(resultCode, msg, json as? MusesResPagedList<DubItem>)
                    } else {
                        // json.get throws JSONException when the reply has no data key. The value
                        // is then re-serialised and decoded by Gson with a TypeToken, so the
                        // DubItem element type survives generic erasure.
                        val data = json.get("data")
                        val type = object : TypeToken<MusesResPagedList<DubItem>>() {}.type
                        MusesResponse(resultCode, msg, gson.fromJson<MusesResPagedList<DubItem>>(data.toString(), type))
                    }
                    MusesRequester.mainHandler.post { requestCallback.onSuccess(musesResponse) }
                }.exceptionOrNull()?.let { e ->
                    MusesRequester.mainHandler.post { requestCallback.onFailure(e) }
                }
            }
        })
    }

    /**
     * 通过配音id列表获取配音详情
     */
    fun getListByIds(
        ids: List<Int>,
        dsl: MusesResourceRequestDSL<MusesResPagedList<DubItem>>.() -> Unit
    ) {
        // The ids are sent as one comma-separated value, so listOf(3, 7, 9) becomes id_list=3,7,9.
        val params = treeMapOf("id_list" to ids.joinToString(","))

        var url = "/api/v1/material/${resType}/list_in_ids"

        val requester = MusesResourceRequestDSL<MusesResPagedList<DubItem>>()
        // As in getList, the caller's block is applied before the request is built, so its
        // handlers exist before any reply can arrive.
        dsl(requester)

        val apiCallback = object : MusesApiCallback<MusesResPagedList<DubItem>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<DubItem>>) {
                if (response.isSuccess) {
                    requester.successBlock(response)
                } else {
                    requester.failureBlock(response)
                }
            }

            override fun onFailure(error: Throwable) {
                requester.errorBlock(error)
            }
        }

        val ugcRequestDSL = MusesRequestDSL<MusesResPagedList<DubItem>>()
        appendCommonParamsPublic(params, url, "GET")
        ugcRequestDSL.onSuccess {
            if (it.isSuccess) {
                apiCallback.onSuccess(it)
            } else {
                apiCallback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
            }
        }
        ugcRequestDSL.onFailure { apiCallback.onFailure(it) }

        val requestCallback = object : MusesApiCallback<MusesResPagedList<DubItem>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<DubItem>>) {
                ugcRequestDSL.successBlock(response)
            }

            override fun onFailure(error: Throwable) {
                ugcRequestDSL.failureBlock(error)
            }
        }

        val httpUrl: HttpUrl = buildUrl(url, params)
        val request = Request.Builder().url(httpUrl).method("GET", null).build()
        val requestTag = getRequestTag(request)
        apiDebug(requestTag, "--> (GET) $httpUrl")
        // Handles the reply the same way as getList: transport errors go straight to the failure
        // path, and other replies are checked, parsed and posted to mainHandler.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                MusesRequester.mainHandler.post { requestCallback.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                runCatching {
                    val code = response.code()
                    val body = response.body()?.string()
                    apiDebug(requestTag, "<-- ($code) $body")
                    check(response.isSuccessful) { "HTTP code: $code" }
                    val json = JSONObject(body!!)
                    val resultCode = json.optString("code")
                    val msg = json.optString("msg")
                    val musesResponse = if (MusesResPagedList::class.java == JSONObject::class.java) {
                        MusesResponse(resultCode, msg, json as? MusesResPagedList<DubItem>)
                    } else {
                        val data = json.get("data")
                        val type = object : TypeToken<MusesResPagedList<DubItem>>() {}.type
                        MusesResponse(resultCode, msg, gson.fromJson<MusesResPagedList<DubItem>>(data.toString(), type))
                    }
                    MusesRequester.mainHandler.post { requestCallback.onSuccess(musesResponse) }
                }.exceptionOrNull()?.let { e ->
                    MusesRequester.mainHandler.post { requestCallback.onFailure(e) }
                }
            }
        })
    }
}
