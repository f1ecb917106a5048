/*
 * Fetches template resources from the material API, either one page of a category or a set chosen
 * by id, and hands the parsed result to the caller's DSL blocks. Each method builds a sorted
 * parameter map, lets the caller fill a MusesResourceRequestDSL, then stacks three callbacks:
 * requestCallback feeds commonRequestDSL, which turns a non-success business code into a
 * RuntimeException before reaching resultCallback, which calls the caller's blocks. The GET is
 * enqueued on okHttpClient, and its OkHttp callback parses the JSON envelope, deserializes "data"
 * with gson and posts the outcome through MusesRequester.mainHandler. The two methods share this
 * pipeline and differ only in path, parameters and getList's extra apiLog call.
 */
package com.iqiyi.muses.resource.template.http

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.resource.template.MusesTemplate
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.data.remote.MusesResourceRequestDSL
import com.iqiyi.muses.resource.data.remote.MusesResourceRequester
import com.iqiyi.muses.resource.utils.treeMapOf
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.TreeMap

/**
 * Requests for the "template" resource type. Each call reports exactly once, through the blocks
 * its DSL sets, after being posted through MusesRequester.mainHandler.
 */
class TemplateRequester : MusesResourceRequester() {

    /**
     * Interpolated into both request paths, so every request here goes under
     * /api/v1/material/template/.
     */
    override val resType: String
        get() = "template"

    /**
     * Requests one page of templates in a category; the outcome arrives asynchronously through the
     * blocks that dsl sets, not as a return value.
     */
    fun getList(
        categoryId: Long,
        pageNo: Int,
        pageSize: Int,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesTemplate>>.() -> Unit
    ) {
        apiLog("MusesResourceRequester", "getList, pageNo: $pageNo, pageSize: $pageSize, categoryId: $categoryId")
        // A TreeMap iterates in key order, so the entries come out as category_id, page_no,
        // page_size whatever order they are put in.
        val param = TreeMap<String, String>().apply {
            put("page_no", "$pageNo")
            put("page_size", "$pageSize")
            put("category_id", "$categoryId")
        }
        val path = "/api/v1/material/${resType}/list"

        val requestDSL = MusesResourceRequestDSL<MusesResPagedList<MusesTemplate>>()
        // Applied before any callback is built, so the caller's blocks are in place before a
        // response can come back.
        dsl(requestDSL)

        // Last stage of the chain: the business-level outcome is routed to the caller's
        // errorBlock, successBlock or failureBlock.
        val resultCallback = object : MusesApiCallback<MusesResPagedList<MusesTemplate>> {
            override fun onFailure(error: Throwable) {
                requestDSL.errorBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesTemplate>>) {
                (if (response.isSuccess) requestDSL.successBlock else requestDSL.failureBlock)(response)
            }
        }
        // Called before buildUrl reads param, so whatever it adds to the map is part of the URL.
        appendCommonParamsPublic(param, path, "GET")

        val commonRequestDSL = MusesRequestDSL<MusesResPagedList<MusesTemplate>>()
        // A response whose isSuccess is false is turned into an error; for example code "500" with
        // msg "busy" reaches errorBlock as RuntimeException("(500) busy").
        commonRequestDSL.onSuccess {
            if (it.isSuccess) resultCallback.onSuccess(it)
            else resultCallback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
        }
        commonRequestDSL.onFailure { resultCallback.onFailure(it) }

        // First stage, called from the OkHttp callback through mainHandler; it only forwards to
        // commonRequestDSL's blocks.
        val requestCallback = object : MusesApiCallback<MusesResPagedList<MusesTemplate>> {
            override fun onFailure(error: Throwable) {
                commonRequestDSL.failureBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesTemplate>>) {
                commonRequestDSL.successBlock(response)
            }
        }

        val url = buildUrl(path, param)
        val request = Request.Builder()
            .url(url)
            .method("GET", null)
            .build()
        // The same tag marks both the outgoing "-->" line and the matching "<--" line, so a
        // request and its reply can be paired in the debug log.
        val requestTag = getRequestTag(request)
        apiDebug(requestTag, "--> (GET) $url")
        // Asynchronous: the method returns at once and the callback runs on an OkHttp worker
        // thread.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                // Transport failures (no connection, timeout, cancellation) are posted through
                // mainHandler so the callback chain runs on that handler's thread and not on
                // OkHttp's.
                MusesRequester.mainHandler.post {
                    requestCallback.onFailure(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Any throw in this block (null body, non-2xx status, malformed JSON, a missing
                // "data" key, a gson error) ends in the onFailure branch below, so the caller
                // always gets an error and no exception escapes to OkHttp.
                runCatching {
                    val code = response.code()
                    // string() reads the whole body and closes it; the text is kept so it can be
                    // both logged and parsed.
                    val text = response.body()?.string()
                    apiDebug(requestTag, "<-- ($code) $text")
                    // True only for HTTP status 200 to 299; a 404, for example, throws
                    // IllegalStateException("HTTP code: 404").
                    if (response.isSuccessful()) {
                        text?.also {
                            val jsonResponse = JSONObject(it)
                            // optString gives "" when the key is absent instead of throwing, so
                            // only "data" is mandatory in the envelope.
                            val resultCode = jsonResponse.optString("code")
                            val resultMsg = jsonResponse.optString("msg")
                            // The raw JSON is handed over only when the data type itself is JSONObject
                            val response = if (MusesResPagedList::class.java == JSONObject::class.java) {
                                @Suppress("UNCHECKED_CAST")
                                MusesResponse(resultCode, resultMsg, jsonResponse as? MusesResPagedList<MusesTemplate>)
                            } else {
                                // The anonymous TypeToken subclass keeps the full generic type so
                                // gson can build MusesTemplate items inside the paged list.
                                val dataType = object : TypeToken<MusesResPagedList<MusesTemplate>?>() {}.type
                                // If "data" is JSON null, this becomes the text "null" and gson
                                // gives a null data value instead of failing.
                                val dataJson = jsonResponse.get("data").toString()
                                @Suppress("UNCHECKED_CAST")
                                MusesResponse(resultCode, resultMsg, gson.fromJson<MusesResPagedList<MusesTemplate>>(dataJson, dataType))
                            }
                            // Only a fully parsed response is posted; whether its code means
                            // success is decided later in commonRequestDSL.
                            MusesRequester.mainHandler.post {
                                requestCallback.onSuccess(response)
                            }
                        } ?: throw NullPointerException()
                    } else {
                        throw IllegalStateException("HTTP code: $code")
                    }
                }.onFailure { e ->
                    MusesRequester.mainHandler.post {
                        // Every error caught by runCatching goes the same way as a transport
                        // failure, ending in the caller's errorBlock.
                        requestCallback.onFailure(e)
                    }
                }
            }
        })
    }

    /**
     * Fetches the templates whose ids are listed, through the same callback chain and response
     * handling as getList.
     */
    fun getListByIds(
        ids: List<Int>,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesTemplate>>.() -> Unit
    ) {
        // Ids are sent as one comma-joined value, for example [3, 7, 12] becomes "3,7,12".
        val param = treeMapOf(
            "id_list" to ids.joinToString(",")
        )
        val path = "/api/v1/material/${resType}/list_in_ids"

        val requestDSL = MusesResourceRequestDSL<MusesResPagedList<MusesTemplate>>()
        dsl(requestDSL)

        val resultCallback = object : MusesApiCallback<MusesResPagedList<MusesTemplate>> {
            override fun onFailure(error: Throwable) {
                requestDSL.errorBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesTemplate>>) {
                (if (response.isSuccess) requestDSL.successBlock else requestDSL.failureBlock)(response)
            }
        }
        // As in getList, this runs before buildUrl so the map it receives is the one the URL is
        // built from.
        appendCommonParamsPublic(param, path, "GET")

        val commonRequestDSL = MusesRequestDSL<MusesResPagedList<MusesTemplate>>()
        // Non-success business codes become RuntimeException("(code) msg") here too, before they
        // reach the caller.
        commonRequestDSL.onSuccess {
            if (it.isSuccess) resultCallback.onSuccess(it)
            else resultCallback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
        }
        commonRequestDSL.onFailure { resultCallback.onFailure(it) }

        val requestCallback = object : MusesApiCallback<MusesResPagedList<MusesTemplate>> {
            override fun onFailure(error: Throwable) {
                commonRequestDSL.failureBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesTemplate>>) {
                commonRequestDSL.successBlock(response)
            }
        }

        val url = buildUrl(path, param)
        val request = Request.Builder()
            .url(url)
            .method("GET", null)
            .build()
        val requestTag = getRequestTag(request)
        apiDebug(requestTag, "--> (GET) $url")
        // Same asynchronous handling as getList: the result is posted through mainHandler from
        // OkHttp's worker thread.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                MusesRequester.mainHandler.post {
                    requestCallback.onFailure(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Parsing, HTTP status and missing-body failures are caught together and reported
                // through requestCallback.onFailure.
                runCatching {
                    val code = response.code()
                    val text = response.body()?.string()
                    apiDebug(requestTag, "<-- ($code) $text")
                    if (response.isSuccessful()) {
                        text?.also {
                            val jsonResponse = JSONObject(it)
                            val resultCode = jsonResponse.optString("code")
                            val resultMsg = jsonResponse.optString("msg")
                            // The raw JSON is handed over only when the data type itself is JSONObject
                            val response = if (MusesResPagedList::class.java == JSONObject::class.java) {
                                @Suppress("UNCHECKED_CAST")
                                MusesResponse(resultCode, resultMsg, jsonResponse as? MusesResPagedList<MusesTemplate>)
                            } else {
                                val dataType = object : TypeToken<MusesResPagedList<MusesTemplate>?>() {}.type
                                // get throws when "data" is absent; runCatching turns that into a
                                // failure callback.
                                val dataJson = jsonResponse.get("data").toString()
                                @Suppress("UNCHECKED_CAST")
                                MusesResponse(resultCode, resultMsg, gson.fromJson<MusesResPagedList<MusesTemplate>>(dataJson, dataType))
                            }
                            MusesRequester.mainHandler.post {
                                requestCallback.onSuccess(response)
                            }
                        } ?: throw NullPointerException()
                    } else {
                        // Non-2xx statuses never reach the JSON parsing, whatever the body holds.
                        throw IllegalStateException("HTTP code: $code")
                    }
                }.onFailure { e ->
                    MusesRequester.mainHandler.post {
                        requestCallback.onFailure(e)
                    }
                }
            }
        })
    }
}
