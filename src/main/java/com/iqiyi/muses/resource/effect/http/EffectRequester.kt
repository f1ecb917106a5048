/*
 * Requests effect material from a remote API over three GET endpoints: the latest camera item, a
 * paged list by category, and a list by ids. Each public method follows the same pipeline. It
 * builds a sorted parameter map and a path under this requester's resource type, then runs the
 * caller's DSL to collect its blocks. It lets the base class add common parameters, enqueues an
 * OkHttp call, parses the JSON envelope, and posts the outcome through MusesRequester.mainHandler.
 * A response whose envelope is not a success reaches the caller's errorBlock as an exception,
 * never its successBlock.
 */
package com.iqiyi.muses.resource.effect.http

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.resource.effect.config.MusesCameraItem
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.data.remote.MusesResourceRequestDSL
import com.iqiyi.muses.resource.data.remote.MusesResourceRequester
import com.iqiyi.muses.resource.effect.MusesEffect
import com.iqiyi.muses.resource.utils.treeMapOf
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.TreeMap

class EffectRequester : MusesResourceRequester() {

    /**
     * Put into every path, so for example the list endpoint becomes
     * "/api/v1/material/effect/list".
     */
    override val resType = "effect"

    /**
     * Fetches the latest camera item with no parameters of its own; only those that
     * appendCommonParamsPublic adds go into the URL.
     */
    fun getLatestItem(dsl: MusesResourceRequestDSL<MusesCameraItem>.() -> Unit) {
        val commonParams = treeMapOf<String, String>()
        val path = "/api/v1/material/$resType/get_latest_item"

        val dslObj = MusesResourceRequestDSL<MusesCameraItem>()
        // The DSL runs synchronously here, so the caller's blocks are stored on dslObj before the
        // asynchronous call below can finish and read them.
        dsl.invoke(dslObj)

        // Maps outcomes onto the caller's blocks: a thrown error goes to errorBlock, and a
        // response goes to successBlock or failureBlock according to its own isSuccess.
        val apiCallback = object : MusesApiCallback<MusesCameraItem> {
            override fun onFailure(error: Throwable) {
                dslObj.errorBlock.invoke(error)
            }

            override fun onSuccess(response: MusesResponse<MusesCameraItem>) {
                (if (response.isSuccess) dslObj.successBlock else dslObj.failureBlock).invoke(response)
            }
        }

        // Must run before buildUrl below, because the map is passed by reference and anything
        // added to it is only encoded into the URL afterwards.
        appendCommonParamsPublic(commonParams, path, "GET")

        // Internal result handler that the OkHttp callback invokes. An envelope with isSuccess
        // false becomes a RuntimeException shaped "(code) msg", so code "1" with msg "fail"
        // reaches errorBlock as "(1) fail".
        val callback = MusesRequestDSL<MusesCameraItem>()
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

        val requestBuilder = Request.Builder()
            .url(buildUrl(path, commonParams))
            .method("GET", null)

        val request = requestBuilder.build()
        // Shared by the outgoing and incoming debug lines so the two can be matched in the log.
        val tag = request.requestTag

        apiDebug(tag, "--> (GET) ${request.url()}")

        // enqueue returns at once; both callbacks below run on an OkHttp worker thread, not the
        // caller's.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                // Transport errors such as timeouts skip parsing and reach the caller's errorBlock
                // through the handler.
                MusesRequester.mainHandler.post { callback.failureBlock.invoke(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val code = response.code()
                    // string() consumes the body, so it is read exactly once and the same text is
                    // used for both the log and parsing.
                    val bodyString = response.body()?.string()
                    apiDebug(tag, "<-- ($code) $bodyString")
                    // A non-2xx status is thrown here and caught below, so an HTTP error also ends
                    // in errorBlock with the message "HTTP code: <status>".
                    if (!response.isSuccessful) {
                        throw IllegalStateException("HTTP code: $code")
                    }
                    if (bodyString != null) {
                        val jsonObj = JSONObject(bodyString)
                        // This local response shadows the OkHttp response. optString means a
                        // missing "code" or "msg" key does not throw.
                        val response = jsonObj.let { root ->
                            val responseCode = root.optString("code")
                            val msg = root.optString("msg")
                            // Gson parses the JSON text of the "data" value, and the TypeToken
                            // gives it the full target type. If "data" is absent, root.get throws
                            // JSONException, which the catch turns into a failure.
                            val data: MusesCameraItem? =
                                if (MusesCameraItem::class.java == JSONObject::class.java)
                                    (root as? MusesCameraItem)
                                else
                                    gson.fromJson(
                                        root.get("data").toString(),
                                        (object : TypeToken<MusesCameraItem>() {}).type
                                    )
                            MusesResponse(responseCode, msg, data)
                        }
                        // Posted so that the successBlock or errorBlock chosen above runs on the
                        // handler's thread instead of the network thread.
                        MusesRequester.mainHandler.post { callback.successBlock.invoke(response) }
                    } else {
                        // An HTTP success with no body is treated as a failure and not as an empty
                        // result.
                        throw NullPointerException()
                    }
                } catch (e: Throwable) {
                    // Catches every Throwable, including malformed JSON and Gson conversion
                    // errors, so each request ends in exactly one posted callback.
                    MusesRequester.mainHandler.post { callback.failureBlock.invoke(e) }
                }
            }
        })
    }

    /**
     * Fetches one page of effects in a category; from and size are sent unchanged as strings, with
     * no range check here.
     */
    fun getList(
        categoryId: Long,
        from: Int,
        size: Int,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesEffect>>.() -> Unit
    ) {
        apiLog("MusesResourceRequester", "getList, from: $from, size: $size, categoryId: $categoryId")

        // TreeMap keeps keys sorted, so from=0, size=20, categoryId=5 iterate as category_id=5,
        // from=0, size=20 whatever the insertion order.
        val commonParams = TreeMap<String, String>()
        commonParams["from"] = from.toString()
        commonParams["size"] = size.toString()
        commonParams["category_id"] = categoryId.toString()

        val path = "/api/v1/material/$resType/list"

        val dslObj = MusesResourceRequestDSL<MusesResPagedList<MusesEffect>>()
        // Invoked before enqueueing for the same reason as in getLatestItem: the blocks must exist
        // when the response arrives.
        dsl.invoke(dslObj)

        val apiCallback = object : MusesApiCallback<MusesResPagedList<MusesEffect>> {
            override fun onFailure(error: Throwable) {
                dslObj.errorBlock.invoke(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesEffect>>) {
                (if (response.isSuccess) dslObj.successBlock else dslObj.failureBlock).invoke(response)
            }
        }

        // Adds the common parameters to this map before the URL is built, using the same path and
        // method that the request uses.
        appendCommonParamsPublic(commonParams, path, "GET")

        // Same envelope check as in getLatestItem: a non-success code and msg become a
        // RuntimeException passed to errorBlock.
        val callback = MusesRequestDSL<MusesResPagedList<MusesEffect>>()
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

        val requestBuilder = Request.Builder()
            .url(buildUrl(path, commonParams))
            .method("GET", null)

        val request = requestBuilder.build()
        val tag = request.requestTag

        apiDebug(tag, "--> (GET) ${request.url()}")

        // Same response handling as getLatestItem, differing only in the parsed data type.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                MusesRequester.mainHandler.post { callback.failureBlock.invoke(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val code = response.code()
                    val bodyString = response.body()?.string()
                    apiDebug(tag, "<-- ($code) $bodyString")
                    if (!response.isSuccessful) {
                        // Thrown so the catch below reports the HTTP status through the usual
                        // failure path.
                        throw IllegalStateException("HTTP code: $code")
                    }
                    if (bodyString != null) {
                        val jsonObj = JSONObject(bodyString)
                        val response = jsonObj.let { root ->
                            val responseCode = root.optString("code")
                            val msg = root.optString("msg")
                            // The anonymous TypeToken subclass keeps the MusesEffect type
                            // argument, which a plain Class object would lose, so the items are
                            // built as MusesEffect.
                            val data: MusesResPagedList<MusesEffect>? =
                                if (MusesResPagedList::class.java == JSONObject::class.java)
                                    (root as? MusesResPagedList<MusesEffect>)
                                else
                                    gson.fromJson(
                                        root.get("data").toString(),
                                        (object :
                                            TypeToken<MusesResPagedList<MusesEffect>>() {}).type
                                    )
                            MusesResponse(responseCode, msg, data)
                        }
                        // A parsed page goes to the internal handler, which still checks the
                        // envelope's isSuccess before calling successBlock.
                        MusesRequester.mainHandler.post { callback.successBlock.invoke(response) }
                    } else {
                        throw NullPointerException()
                    }
                } catch (e: Throwable) {
                    MusesRequester.mainHandler.post { callback.failureBlock.invoke(e) }
                }
            }
        })
    }

    /**
     * Fetches effects for explicit ids in one request; the result uses the same paged-list type as
     * getList.
     */
    fun getListByIds(
        ids: List<Int>,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesEffect>>.() -> Unit
    ) {
        // Ids are joined with commas in list order, so [3, 7, 12] is sent as id_list=3,7,12;
        // duplicates are sent as given.
        val commonParams = treeMapOf("id_list" to ids.joinToString(","))
        val path = "/api/v1/material/$resType/list_in_ids"

        val dslObj = MusesResourceRequestDSL<MusesResPagedList<MusesEffect>>()
        dsl.invoke(dslObj)

        val apiCallback = object : MusesApiCallback<MusesResPagedList<MusesEffect>> {
            override fun onFailure(error: Throwable) {
                dslObj.errorBlock.invoke(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesEffect>>) {
                (if (response.isSuccess) dslObj.successBlock else dslObj.failureBlock).invoke(response)
            }
        }

        // Adds common parameters for the list_in_ids path before buildUrl encodes the map.
        appendCommonParamsPublic(commonParams, path, "GET")

        // As in the other methods, only an envelope with isSuccess true reaches successBlock.
        val callback = MusesRequestDSL<MusesResPagedList<MusesEffect>>()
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

        val requestBuilder = Request.Builder()
            .url(buildUrl(path, commonParams))
            .method("GET", null)

        val request = requestBuilder.build()
        val tag = request.requestTag

        apiDebug(tag, "--> (GET) ${request.url()}")

        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                MusesRequester.mainHandler.post { callback.failureBlock.invoke(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val code = response.code()
                    val bodyString = response.body()?.string()
                    apiDebug(tag, "<-- ($code) $bodyString")
                    // Checked after the body is logged, so the log still shows the error body for
                    // a non-2xx status.
                    if (!response.isSuccessful) {
                        throw IllegalStateException("HTTP code: $code")
                    }
                    if (bodyString != null) {
                        val jsonObj = JSONObject(bodyString)
                        val response = jsonObj.let { root ->
                            val responseCode = root.optString("code")
                            val msg = root.optString("msg")
                            // Gson builds the page from the "data" value; a missing key or
                            // mismatched JSON throws and is caught below.
                            val data: MusesResPagedList<MusesEffect>? =
                                if (MusesResPagedList::class.java == JSONObject::class.java)
                                    (root as? MusesResPagedList<MusesEffect>)
                                else
                                    gson.fromJson(
                                        root.get("data").toString(),
                                        (object :
                                            TypeToken<MusesResPagedList<MusesEffect>>() {}).type
                                    )
                            MusesResponse(responseCode, msg, data)
                        }
                        // Delivers the parsed response on the handler's thread.
                        MusesRequester.mainHandler.post { callback.successBlock.invoke(response) }
                    } else {
                        throw NullPointerException()
                    }
                } catch (e: Throwable) {
                    // Any failure from the status check, JSON parsing or a missing body ends here
                    // and reaches errorBlock.
                    MusesRequester.mainHandler.post { callback.failureBlock.invoke(e) }
                }
            }
        })
    }

}
