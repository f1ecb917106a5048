/*
 * Fetches paged lists of filter materials with HTTP GET, either by category or by category plus a
 * material subtype. Each method collects query parameters in a sorted map and passes them to the
 * shared common-parameter step. It then enqueues an OkHttp call and parses the JSON reply with
 * Gson into a MusesResponse. Replies are posted to the main handler and pass through two callback
 * layers. The dispatch layer turns a non-success response into a RuntimeException, and the
 * caller-facing layer routes results to the blocks that the dsl lambda assigned.
 */
package com.iqiyi.muses.resource.filter.http

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.data.remote.MusesResourceRequestDSL
import com.iqiyi.muses.resource.data.remote.MusesResourceRequester
import com.iqiyi.muses.resource.entity.MusesFilter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.TreeMap

class FilterRequester : MusesResourceRequester() {

    /**
     * Goes into every request path, so getList calls "/api/v1/material/filter/list".
     */
    override val resType: String = "filter"

    /**
     * Asks for `size` items starting at offset `from` within `categoryId`. It returns immediately,
     * and the outcome arrives later on the main thread through the blocks set in `dsl`.
     */
    fun getList(
        categoryId: Long,
        from: Int,
        size: Int,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesFilter>>.() -> Unit
    ) {
        apiLog("MusesResourceRequester", "getList, from: $from, size: $size, categoryId: $categoryId")
        // A TreeMap iterates keys in sorted order, so the map given to the common-parameter step
        // and buildUrl lists category_id, from, size in that order.
        val params = TreeMap<String, String>()
        params["from"] = from.toString()
        params["size"] = size.toString()
        params["category_id"] = categoryId.toString()

        var path = "/api/v1/material/$resType/list"

        val requestDSL = MusesResourceRequestDSL<MusesResPagedList<MusesFilter>>()
        // Runs the caller's lambda now, so the success, failure and error blocks are set before
        // any callback below can read them.
        requestDSL.dsl()
        val callback = object : MusesApiCallback<MusesResPagedList<MusesFilter>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesFilter>>) {
                if (response.isSuccess) {
                    requestDSL.successBlock.invoke(response)
                } else {
                    requestDSL.failureBlock.invoke(response)
                }
            }

            override fun onFailure(error: Throwable) {
                requestDSL.errorBlock.invoke(error)
            }
        }

        // Receives the same map, path and method before buildUrl runs, so any entries it adds to
        // params end up in the URL.
        appendCommonParamsPublic(params, path, "GET")

        val dispatchDSL = MusesRequestDSL<MusesResPagedList<MusesFilter>>()
        // A reply whose isSuccess is false never reaches the outer success block. It is wrapped
        // instead, so code "E1" with msg "bad" becomes RuntimeException("(E1) bad") and ends in
        // errorBlock.
        dispatchDSL.onSuccess {
            if (it.isSuccess) {
                callback.onSuccess(it)
            } else {
                callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
            }
        }
        dispatchDSL.onFailure {
            callback.onFailure(it)
        }
        // Adapts the network layer's callback interface onto dispatchDSL's blocks, which forward
        // to the caller-facing callback.
        val dispatchCallback = object : MusesApiCallback<MusesResPagedList<MusesFilter>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesFilter>>) {
                dispatchDSL.successBlock.invoke(response)
            }

            override fun onFailure(error: Throwable) {
                dispatchDSL.failureBlock.invoke(error)
            }
        }

        val url: HttpUrl = buildUrl(path, params)
        val request = Request.Builder().url(url).method("GET", null).build()
        val requestTag = getRequestTag(request)
        apiDebug(requestTag, "--> (GET) $url")
        // enqueue runs the call on OkHttp's worker threads, which is why both outcomes are
        // re-posted to the main handler before any caller code runs.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                // Connection-level failures such as timeouts or unreachable hosts reach errorBlock
                // with the original IOException.
                MusesRequester.mainHandler.post { dispatchCallback.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // Every parsing failure is caught here and posted as a failure. This covers a null
                // body (NPE from !!), malformed JSON, a missing "data" key and a Gson mismatch.
                runCatching {
                    val code = response.code()
                    val body = response.body()?.string()
                    apiDebug(requestTag, "<-- ($code) $body")
                    // A non-2xx reply such as 404 throws IllegalStateException("HTTP code: 404"),
                    // which is caught below.
                    check(response.isSuccessful) { "HTTP code: $code" }
                    val json = JSONObject(body!!)
                    // optString yields an empty string for an absent "code" or "msg", whereas
                    // get("data") throws when "data" is missing.
                    val responseCode = json.optString("code")
                    val msg = json.optString("msg")
                    val data = json.get("data")
                    // An anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // MusesFilter items instead of untyped maps.
                    val type = object : TypeToken<MusesResPagedList<MusesFilter>>() {}.type
                    val musesResponse = MusesResponse<MusesResPagedList<MusesFilter>>(
                        responseCode, msg,
                        gson.fromJson(data.toString(), type)
                    )
                    // Results are delivered through the main handler
                    MusesRequester.mainHandler.post { dispatchCallback.onSuccess(musesResponse) }
                }.onFailure {
                    MusesRequester.mainHandler.post { dispatchCallback.onFailure(it) }
                }
            }
        })
    }

    /**
     * Same flow as getList, but it calls the list_by_category path and also sends
     * material_subtype.
     */
    fun getListByCategory(
        subType: String,
        categoryId: Long,
        from: Int,
        size: Int,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesFilter>>.() -> Unit
    ) {
        apiLog("MusesResourceRequester", "getList, from: $from, size: $size, categoryId: $categoryId")
        val params = TreeMap<String, String>()
        params["from"] = from.toString()
        params["size"] = size.toString()
        params["category_id"] = categoryId.toString()

        var path = "/api/v1/material/$resType/list_by_category"

        val requestDSL = MusesResourceRequestDSL<MusesResPagedList<MusesFilter>>()
        requestDSL.dsl()

        // Added before the common-parameter step and buildUrl, so it is part of the URL. In the
        // sorted map it falls between from and size.
        params["material_subtype"] = subType
        val callback = object : MusesApiCallback<MusesResPagedList<MusesFilter>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesFilter>>) {
                if (response.isSuccess) {
                    requestDSL.successBlock(response)
                } else {
                    requestDSL.failureBlock(response)
                }
            }

            override fun onFailure(error: Throwable) {
                requestDSL.errorBlock(error)
            }
        }

        appendCommonParamsPublic(params, path, "GET")

        val dispatchDSL = MusesRequestDSL<MusesResPagedList<MusesFilter>>()
        dispatchDSL.onSuccess {
            if (it.isSuccess) {
                callback.onSuccess(it)
            } else {
                callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
            }
        }
        dispatchDSL.onFailure {
            callback.onFailure(it)
        }
        val dispatchCallback = object : MusesApiCallback<MusesResPagedList<MusesFilter>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesFilter>>) {
                dispatchDSL.successBlock.invoke(response)
            }

            override fun onFailure(error: Throwable) {
                dispatchDSL.failureBlock.invoke(error)
            }
        }

        val url: HttpUrl = buildUrl(path, params)
        val request = Request.Builder().url(url).method("GET", null).build()
        val requestTag = getRequestTag(request)
        apiDebug(requestTag, "--> (GET) $url")
        // Response handling matches getList: HTTP errors, parse errors and IO failures all end in
        // errorBlock on the main thread.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                MusesRequester.mainHandler.post { dispatchCallback.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                runCatching {
                    val code = response.code()
                    val body = response.body()?.string()
                    apiDebug(requestTag, "<-- ($code) $body")
                    // Body logging happens before this check, so failed replies are still logged
                    // with their content.
                    check(response.isSuccessful) { "HTTP code: $code" }
                    val json = JSONObject(body!!)
                    val responseCode = json.optString("code")
                    val msg = json.optString("msg")
                    // Throws JSONException when the key is absent, so a reply without "data" is
                    // reported as a failure instead of an empty list.
                    val data = json.get("data")
                    val type = object : TypeToken<MusesResPagedList<MusesFilter>>() {}.type
                    val musesResponse = MusesResponse<MusesResPagedList<MusesFilter>>(
                        responseCode, msg,
                        gson.fromJson(data.toString(), type)
                    )
                    // Results are delivered through the main handler
                    MusesRequester.mainHandler.post { dispatchCallback.onSuccess(musesResponse) }
                }.onFailure {
                    MusesRequester.mainHandler.post { dispatchCallback.onFailure(it) }
                }
            }
        })
    }

}
