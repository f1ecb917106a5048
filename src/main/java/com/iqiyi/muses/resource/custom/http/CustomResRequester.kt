/*
 * Fetches paged lists of customization material over HTTP and hands the result to a caller-built
 * MusesResourceRequestDSL. Each public method builds its query map, adds the common parameters,
 * turns path and map into a URL and enqueues a GET on okHttpClient. The reply's "data" object is
 * parsed with Gson and wrapped with "code" and "msg" into a MusesResponse. Results then pass
 * through three stacked callbacks: a raw request callback, a MusesRequestDSL that turns a
 * non-success business code into an exception, and an outer callback that picks the success,
 * failure or error block. Transport errors, non-2xx statuses and parse errors all reach the caller
 * as errors posted through MusesRequester.mainHandler.
 */
package com.iqiyi.muses.resource.custom.http

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.resource.custom.entity.MusesCustomRes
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

class CustomResRequester : MusesResourceRequester() {

    /**
     * Fills the path segment, so list requests go to "/api/v1/material/customization/list".
     */
    override val resType = "customization"

    /**
     * from and size are sent as strings; for example from 20 and size 10 ask for the page that
     * starts at offset 20.
     */
    fun getList(
        subType: String,
        categoryId: Long,
        from: Int,
        size: Int,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesCustomRes>>.() -> Unit
    ) {
        apiLog("MusesResourceRequester",
            "getList, from: $from, size: $size, categoryId: $categoryId")

        // Every entry must be in this map before appendCommonParamsPublic and buildUrl read it,
        // because both take the whole map.
        val params = treeMapOf(
            "from" to from.toString(),
            "size" to size.toString(),
            "category_id" to categoryId.toString()
        )
        val path = "/api/v1/material/${resType}/list"

        val dslCallback = MusesResourceRequestDSL<MusesResPagedList<MusesCustomRes>>().apply(dsl)
        // Added after creation but still ahead of the common parameters, so the subtype is part of
        // the final query.
        params["material_subtype"] = subType
        // Outer callback: a response with isSuccess goes to successBlock, any other response goes
        // to failureBlock, and a Throwable goes to errorBlock.
        object : MusesApiCallback<MusesResPagedList<MusesCustomRes>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesCustomRes>>) {
                if (response.isSuccess) {
                    dslCallback.successBlock.invoke(response)
                } else {
                    dslCallback.failureBlock.invoke(response)
                }
            }

            override fun onFailure(error: Throwable) {
                dslCallback.errorBlock.invoke(error)
            }
        }.also { callback ->
            appendCommonParamsPublic(params, path, "GET")
            // A response that is not isSuccess becomes a RuntimeException, so it ends in
            // errorBlock; code "500" with msg "busy" gives the message "(500) busy".
            MusesRequestDSL<MusesResPagedList<MusesCustomRes>>().apply {
                onSuccess {
                    if (it.isSuccess) {
                        callback.onSuccess(it)
                    } else {
                        callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
                    }
                }
                onFailure { callback.onFailure(it) }
            }.also { dslRequester ->
                object : MusesApiCallback<MusesResPagedList<MusesCustomRes>> {
                    override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesCustomRes>>) {
                        dslRequester.successBlock.invoke(response)
                    }

                    override fun onFailure(error: Throwable) {
                        dslRequester.failureBlock.invoke(error)
                    }
                }.also { requestCallback ->
                    val url = buildUrl(path, params)
                    // A null body is what OkHttp requires for a GET.
                    val request = Request.Builder().url(url).method("GET", null).build()
                    val tag = getRequestTag(request)
                    apiDebug(tag, "--> (GET) $url")
                    // enqueue runs these handlers on OkHttp's worker thread; each result is posted
                    // to mainHandler so caller blocks do not run on that thread.
                    okHttpClient.newCall(request).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                            // Connection failures and timeouts arrive here as IOException and
                            // never reach the parsing code.
                            MusesRequester.mainHandler.post { requestCallback.onFailure(e) }
                        }

                        override fun onResponse(call: Call, response: Response) {
                            try {
                                val retCode = response.code()
                                // The body can be read only once; a null body makes the later
                                // retString!! throw, and the catch below reports that as a
                                // failure.
                                val retString = response.body()?.string()
                                apiDebug(tag, "<-- ($retCode) $retString")

                                // A non-2xx status is thrown so the shared catch handles it; a 404
                                // reaches the caller as "HTTP code: 404".
                                if (!response.isSuccessful) {
                                    throw IllegalStateException("HTTP code: $retCode")
                                }
                                // Throws JSONException when the body is not a JSON object.
                                val obj = JSONObject(retString!!)
                                // The anonymous TypeToken subclass keeps the generic arguments, so
                                // Gson builds MusesCustomRes items rather than untyped maps.
                                val type = object : TypeToken<MusesResPagedList<MusesCustomRes>>() {}.type
                                // get throws if "data" is missing; a JSON null here becomes the
                                // text "null", which Gson turns into a null pagedList.
                                val field = obj.get("data").toString()
                                val pagedList: MusesResPagedList<MusesCustomRes>? = gson.fromJson(field, type)
                                // optString yields an empty string when "code" or "msg" is absent,
                                // so a missing code still builds a response.
                                val apiResponse = MusesResponse(
                                    code = obj.optString("code"),
                                    msg = obj.optString("msg"),
                                    data = pagedList
                                )
                                // Only the post is inside this try; exceptions thrown later inside
                                // caller blocks on the handler thread are not caught here.
                                MusesRequester.mainHandler.post { requestCallback.onSuccess(apiResponse) }

                            } catch (e: Throwable) {
                                // Catching Throwable routes parse errors, null bodies and HTTP
                                // status errors through the same failure path.
                                MusesRequester.mainHandler.post { requestCallback.onFailure(e) }
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Same request flow as getList, without paging, subtype or request logging.
     */
    fun getListByIds(
        ids: List<Int>,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesCustomRes>>.() -> Unit
    ) {
        // The ids are sent as one comma-joined value; [3, 7, 9] becomes "3,7,9".
        val params = treeMapOf(
            "id_list" to ids.joinToString(",")
        )
        // Resolves to "/api/v1/material/customization/list_in_ids".
        val path = "/api/v1/material/${resType}/list_in_ids"

        val dslCallback = MusesResourceRequestDSL<MusesResPagedList<MusesCustomRes>>().apply(dsl)
        // Routes results to the caller's blocks exactly as in getList.
        object : MusesApiCallback<MusesResPagedList<MusesCustomRes>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesCustomRes>>) {
                if (response.isSuccess) {
                    dslCallback.successBlock.invoke(response)
                } else {
                    dslCallback.failureBlock.invoke(response)
                }
            }

            override fun onFailure(error: Throwable) {
                dslCallback.errorBlock.invoke(error)
            }
        }.also { callback ->
            appendCommonParamsPublic(params, path, "GET")
            // As in getList, a business code that is not success becomes a RuntimeException
            // carrying "(code) msg".
            MusesRequestDSL<MusesResPagedList<MusesCustomRes>>().apply {
                onSuccess {
                    if (it.isSuccess) {
                        callback.onSuccess(it)
                    } else {
                        callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
                    }
                }
                onFailure { callback.onFailure(it) }
            }.also { dslRequester ->
                object : MusesApiCallback<MusesResPagedList<MusesCustomRes>> {
                    override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesCustomRes>>) {
                        dslRequester.successBlock.invoke(response)
                    }

                    override fun onFailure(error: Throwable) {
                        dslRequester.failureBlock.invoke(error)
                    }
                }.also { requestCallback ->
                    val url = buildUrl(path, params)
                    val request = Request.Builder().url(url).method("GET", null).build()
                    val tag = getRequestTag(request)
                    apiDebug(tag, "--> (GET) $url")
                    // Shares getList's handling: transport errors, non-2xx statuses and parse
                    // failures are posted as failures, and parsed replies are posted as successes.
                    okHttpClient.newCall(request).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                            MusesRequester.mainHandler.post { requestCallback.onFailure(e) }
                        }

                        override fun onResponse(call: Call, response: Response) {
                            try {
                                val retCode = response.code()
                                val retString = response.body()?.string()
                                apiDebug(tag, "<-- ($retCode) $retString")

                                if (!response.isSuccessful) {
                                    throw IllegalStateException("HTTP code: $retCode")
                                }
                                val obj = JSONObject(retString!!)
                                val type = object : TypeToken<MusesResPagedList<MusesCustomRes>>() {}.type
                                val field = obj.get("data").toString()
                                val pagedList: MusesResPagedList<MusesCustomRes>? = gson.fromJson(field, type)
                                val apiResponse = MusesResponse(
                                    code = obj.optString("code"),
                                    msg = obj.optString("msg"),
                                    data = pagedList
                                )
                                MusesRequester.mainHandler.post { requestCallback.onSuccess(apiResponse) }

                            } catch (e: Throwable) {
                                MusesRequester.mainHandler.post { requestCallback.onFailure(e) }
                            }
                        }
                    })
                }
            }
        }
    }
}
