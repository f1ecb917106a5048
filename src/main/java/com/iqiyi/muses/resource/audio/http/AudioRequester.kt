/*
 * Fetches audio material from the resource service: a paged list by category, a keyword search,
 * one item's detail, and an availability check for a list of ids. Each public method follows the
 * same path. It puts its query parameters into a TreeMap, lets appendCommonParamsPublic add to
 * them, builds a GET URL and enqueues it on the inherited okHttpClient. The OkHttp callback reads
 * the body's code, msg and data, then posts the result through MusesRequester.mainHandler into two
 * nested callback layers that end in the blocks the caller set on MusesResourceRequestDSL. The
 * class keeps no per-call state besides resType, so its methods can be called in any order and may
 * overlap.
 */
package com.iqiyi.muses.resource.audio.http

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.resource.audio.MusesAudio
import com.iqiyi.muses.resource.audio.MusesAudioCheckResult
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
 * Because resType feeds every request path, all four endpoints sit under /api/v1/material/audio/.
 */
class AudioRequester : MusesResourceRequester() {
    override val resType: String
        get() = "audio"

    /**
     * Requests one page of audio in a category. The from and size values are sent unchanged as
     * query values, and the caller's blocks receive a MusesResPagedList of MusesAudio.
     */
    fun getList(
        categoryId: Long,
        from: Int, size: Int,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesAudio>>.() -> Unit
    ) {
        apiLog("MusesResourceRequester", "getList, from: $from, size: $size, categoryId: $categoryId")
        // A TreeMap keeps its keys sorted, so the map holds category_id, from, size in that order
        // whatever order they are inserted in.
        val requestParams = TreeMap<String, String>()
        requestParams["from"] = from.toString()
        requestParams["size"] = size.toString()
        requestParams["category_id"] = categoryId.toString()
        val requestPath = "/api/v1/material/$resType/list"
        // The caller's dsl is applied once, here. The blocks it sets are only invoked later, when
        // the network result arrives.
        val requestDSL = MusesResourceRequestDSL<MusesResPagedList<MusesAudio>>().apply(dsl)
        // Innermost callback layer. A thrown error goes to errorBlock, while a parsed response is
        // split on isSuccess between successBlock and failureBlock.
        val requestCallback = object : MusesApiCallback<MusesResPagedList<MusesAudio>> {
            override fun onFailure(error: Throwable) {
                requestDSL.errorBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesAudio>>) {
                (if (response.isSuccess) requestDSL.successBlock else requestDSL.failureBlock)(response)
            }
        }
        // Runs before buildUrl, so any entries it puts into requestParams become part of the URL.
        // The path and the HTTP method are passed along with the map.
        appendCommonParamsPublic(requestParams, requestPath, "GET")
        // Middle layer. A parsed response whose isSuccess is false is turned into an exception
        // here, so it reaches the caller's errorBlock instead of being handed on as a response.
        val responseDSL = MusesRequestDSL<MusesResPagedList<MusesAudio>>().apply {
            onSuccess { info ->
                if (info.isSuccess) {
                    requestCallback.onSuccess(info)
                } else {
                    // The message joins the server's code and msg. For example, code "E1" with msg
                    // "not found" gives "(E1) not found".
                    requestCallback.onFailure(RuntimeException("(${info.code}) ${info.msg}"))
                }
            }
            onFailure { requestCallback.onFailure(it) }
        }
        // Outer layer that the OkHttp callback calls. It only forwards to the blocks registered on
        // responseDSL just above.
        val responseCallback = object : MusesApiCallback<MusesResPagedList<MusesAudio>> {
            override fun onFailure(error: Throwable) {
                responseDSL.failureBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesAudio>>) {
                responseDSL.successBlock(response)
            }
        }
        val url = buildUrl(requestPath, requestParams)
        // The body is null because this is a GET, and OkHttp rejects a request body for GET.
        val request = Request.Builder().url(url).method("GET", null).build()
        // The same tag is passed to the outgoing and incoming debug lines, so the two can be
        // matched in the log.
        val requestTag = getRequestTag(request)
        apiDebug(requestTag, "--> (GET) $url")
        // enqueue returns at once. The callbacks below run later on an OkHttp thread, which is why
        // every result is posted to mainHandler before any caller block runs.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                // Connection errors, timeouts and cancellations arrive here as IOException. They
                // pass through all three layers and end in the caller's errorBlock.
                MusesRequester.mainHandler.post { responseCallback.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // Anything thrown inside is caught and posted as a failure: a non-2xx status, a
                // missing body, malformed JSON, an absent data key or a Gson mismatch. Exceptions
                // from the caller's own blocks are not caught here, because those blocks run later
                // from the posted runnable.
                runCatching {
                    val code = response.code()
                    // string() reads the whole body into memory and closes it. The body is logged
                    // before the status check, so bodies of error responses also appear in the
                    // debug log.
                    val bodyString = response.body()?.string()
                    apiDebug(requestTag, "<-- ($code) $bodyString")
                    // A non-2xx status throws IllegalStateException with text such as "HTTP code:
                    // 404", which lands in the onFailure branch below.
                    check(response.isSuccessful) { "HTTP code: $code" }
                    // The !! throws when the response has no body. That exception is caught by
                    // runCatching like any other parse error.
                    val json = JSONObject(bodyString!!)
                    // optString does not throw when code or msg is absent, so an envelope without
                    // them still parses. Whether it counts as success is then left to
                    // MusesResponse.isSuccess.
                    val resultCode = json.optString("code")
                    val resultMsg = json.optString("msg")
                    // a JSONObject result type takes the whole body instead of "data"
                    val musesResponse = if (MusesResPagedList::class.java == JSONObject::class.java) {
                        MusesResponse(resultCode, resultMsg, json as? MusesResPagedList<MusesAudio>)
                    } else {
                        // MusesResPagedList is not JSONObject, so this branch runs. The anonymous
                        // TypeToken keeps the full generic type, so Gson builds MusesAudio items
                        // rather than plain maps. json.get throws when data is absent, while a
                        // JSON null data becomes the text "null", for which Gson returns null.
                        val type = object : TypeToken<MusesResPagedList<MusesAudio>>() {}.type
                        MusesResponse(
                            resultCode, resultMsg,
                            gson.fromJson<MusesResPagedList<MusesAudio>>(json.get("data").toString(), type)
                        )
                    }
                    // Posted rather than called directly, so the caller's blocks run on
                    // mainHandler's thread and never on the OkHttp thread.
                    MusesRequester.mainHandler.post { responseCallback.onSuccess(musesResponse) }
                }.onFailure {
                    // Failures also travel through mainHandler, so success and failure reach the
                    // caller on the same thread.
                    MusesRequester.mainHandler.post { responseCallback.onFailure(it) }
                }
            }
        })
    }

    /**
     * Builds the same kind of request as getList but sends keyword instead of category_id. Only
     * the keyword is logged, not from or size.
     */
    fun search(
        keyword: String,
        from: Int, size: Int,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesAudio>>.() -> Unit
    ) {
        apiLog("MusesResourceRequester", "search, keyword: $keyword")
        // treeMapOf builds the parameter map in one step. The result is handed to
        // appendCommonParamsPublic and buildUrl just like the TreeMap in getList.
        val requestParams = treeMapOf(
            "keyword" to keyword,
            "from" to from.toString(),
            "size" to size.toString()
        )
        val requestPath = "/api/v1/material/$resType/search"
        val requestDSL = MusesResourceRequestDSL<MusesResPagedList<MusesAudio>>().apply(dsl)
        val requestCallback = object : MusesApiCallback<MusesResPagedList<MusesAudio>> {
            override fun onFailure(error: Throwable) {
                requestDSL.errorBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesAudio>>) {
                (if (response.isSuccess) requestDSL.successBlock else requestDSL.failureBlock)(response)
            }
        }
        // As in getList, this call must come before buildUrl for its additions to reach the URL.
        appendCommonParamsPublic(requestParams, requestPath, "GET")
        val responseDSL = MusesRequestDSL<MusesResPagedList<MusesAudio>>().apply {
            onSuccess { info ->
                if (info.isSuccess) {
                    requestCallback.onSuccess(info)
                } else {
                    requestCallback.onFailure(RuntimeException("(${info.code}) ${info.msg}"))
                }
            }
            onFailure { requestCallback.onFailure(it) }
        }
        val responseCallback = object : MusesApiCallback<MusesResPagedList<MusesAudio>> {
            override fun onFailure(error: Throwable) {
                responseDSL.failureBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesAudio>>) {
                responseDSL.successBlock(response)
            }
        }
        val url = buildUrl(requestPath, requestParams)
        val request = Request.Builder().url(url).method("GET", null).build()
        val requestTag = getRequestTag(request)
        apiDebug(requestTag, "--> (GET) $url")
        // From here on, response handling matches getList exactly; only the path and parameters
        // differ.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                MusesRequester.mainHandler.post { responseCallback.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                runCatching {
                    val code = response.code()
                    val bodyString = response.body()?.string()
                    apiDebug(requestTag, "<-- ($code) $bodyString")
                    check(response.isSuccessful) { "HTTP code: $code" }
                    val json = JSONObject(bodyString!!)
                    val resultCode = json.optString("code")
                    val resultMsg = json.optString("msg")
                    // a JSONObject result type takes the whole body instead of "data"
                    val musesResponse = if (MusesResPagedList::class.java == JSONObject::class.java) {
                        MusesResponse(resultCode, resultMsg, json as? MusesResPagedList<MusesAudio>)
                    } else {
                        val type = object : TypeToken<MusesResPagedList<MusesAudio>>() {}.type
                        MusesResponse(
                            resultCode, resultMsg,
                            gson.fromJson<MusesResPagedList<MusesAudio>>(json.get("data").toString(), type)
                        )
                    }
                    // The parsed page is delivered on mainHandler's thread.
                    MusesRequester.mainHandler.post { responseCallback.onSuccess(musesResponse) }
                }.onFailure {
                    MusesRequester.mainHandler.post { responseCallback.onFailure(it) }
                }
            }
        })
    }

    /**
     * Fetches a single audio item by id. Here the data field is parsed straight into one
     * MusesAudio instead of a paged list.
     */
    fun getDetail(
        audioId: Long,
        dsl: MusesResourceRequestDSL<MusesAudio>.() -> Unit
    ) {
        apiLog("MusesResourceRequester", "getDetail, audioId: $audioId")
        // The id is sent as its decimal string, so 42L becomes "42".
        val requestParams = treeMapOf("audio_id" to audioId.toString())
        // The endpoint name differs from the list and search paths, but it uses the same GET
        // envelope and parsing.
        val requestPath = "/api/v1/material/$resType/get_audio_detail"
        val requestDSL = MusesResourceRequestDSL<MusesAudio>().apply(dsl)
        val requestCallback = object : MusesApiCallback<MusesAudio> {
            override fun onFailure(error: Throwable) {
                requestDSL.errorBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesAudio>) {
                (if (response.isSuccess) requestDSL.successBlock else requestDSL.failureBlock)(response)
            }
        }
        appendCommonParamsPublic(requestParams, requestPath, "GET")
        val responseDSL = MusesRequestDSL<MusesAudio>().apply {
            onSuccess { info ->
                if (info.isSuccess) {
                    requestCallback.onSuccess(info)
                } else {
                    requestCallback.onFailure(RuntimeException("(${info.code}) ${info.msg}"))
                }
            }
            onFailure { requestCallback.onFailure(it) }
        }
        val responseCallback = object : MusesApiCallback<MusesAudio> {
            override fun onFailure(error: Throwable) {
                responseDSL.failureBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesAudio>) {
                responseDSL.successBlock(response)
            }
        }
        val url = buildUrl(requestPath, requestParams)
        val request = Request.Builder().url(url).method("GET", null).build()
        val requestTag = getRequestTag(request)
        apiDebug(requestTag, "--> (GET) $url")
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                MusesRequester.mainHandler.post { responseCallback.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                runCatching {
                    val code = response.code()
                    val bodyString = response.body()?.string()
                    apiDebug(requestTag, "<-- ($code) $bodyString")
                    check(response.isSuccessful) { "HTTP code: $code" }
                    val json = JSONObject(bodyString!!)
                    val resultCode = json.optString("code")
                    val resultMsg = json.optString("msg")
                    // a JSONObject result type takes the whole body instead of "data"
                    val musesResponse = if (MusesAudio::class.java == JSONObject::class.java) {
                        MusesResponse(resultCode, resultMsg, json as? MusesAudio)
                    } else {
                        // The type wrapped here is not generic, so Gson receives MusesAudio
                        // directly.
                        val type = object : TypeToken<MusesAudio>() {}.type
                        MusesResponse(
                            resultCode, resultMsg,
                            gson.fromJson<MusesAudio>(json.get("data").toString(), type)
                        )
                    }
                    // A server reply whose isSuccess is false still reaches the caller's
                    // errorBlock as a RuntimeException carrying its code and msg.
                    MusesRequester.mainHandler.post { responseCallback.onSuccess(musesResponse) }
                }.onFailure {
                    MusesRequester.mainHandler.post { responseCallback.onFailure(it) }
                }
            }
        })
    }

    /**
     * Asks the server about several audio ids in one request, and parses the answer into
     * MusesAudioCheckResult.
     */
    fun checkAvailable(
        audioIdList: List<Long>,
        dsl: MusesResourceRequestDSL<MusesAudioCheckResult>.() -> Unit
    ) {
        apiLog("MusesResourceRequester", "checkAvailable, audioIdList: $audioIdList")
        // The ids are comma-joined into one parameter, so listOf(3L, 7L, 12L) gives "3,7,12".
        // Order and duplicates are kept exactly as given.
        val requestParams = treeMapOf("audio_id_list" to audioIdList.joinToString(","))
        // The path sits under the same audio prefix, so a different resType would move this
        // endpoint as well.
        val requestPath = "/api/v1/material/$resType/check"
        val requestDSL = MusesResourceRequestDSL<MusesAudioCheckResult>().apply(dsl)
        val requestCallback = object : MusesApiCallback<MusesAudioCheckResult> {
            override fun onFailure(error: Throwable) {
                requestDSL.errorBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesAudioCheckResult>) {
                (if (response.isSuccess) requestDSL.successBlock else requestDSL.failureBlock)(response)
            }
        }
        appendCommonParamsPublic(requestParams, requestPath, "GET")
        val responseDSL = MusesRequestDSL<MusesAudioCheckResult>().apply {
            onSuccess { info ->
                if (info.isSuccess) {
                    requestCallback.onSuccess(info)
                } else {
                    requestCallback.onFailure(RuntimeException("(${info.code}) ${info.msg}"))
                }
            }
            onFailure { requestCallback.onFailure(it) }
        }
        val responseCallback = object : MusesApiCallback<MusesAudioCheckResult> {
            override fun onFailure(error: Throwable) {
                responseDSL.failureBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesAudioCheckResult>) {
                responseDSL.successBlock(response)
            }
        }
        val url = buildUrl(requestPath, requestParams)
        val request = Request.Builder().url(url).method("GET", null).build()
        val requestTag = getRequestTag(request)
        apiDebug(requestTag, "--> (GET) $url")
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                MusesRequester.mainHandler.post { responseCallback.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                runCatching {
                    val code = response.code()
                    val bodyString = response.body()?.string()
                    apiDebug(requestTag, "<-- ($code) $bodyString")
                    check(response.isSuccessful) { "HTTP code: $code" }
                    val json = JSONObject(bodyString!!)
                    val resultCode = json.optString("code")
                    val resultMsg = json.optString("msg")
                    // a JSONObject result type takes the whole body instead of "data"
                    val musesResponse = if (MusesAudioCheckResult::class.java == JSONObject::class.java) {
                        MusesResponse(resultCode, resultMsg, json as? MusesAudioCheckResult)
                    } else {
                        // Gson maps the data object onto MusesAudioCheckResult. A data field of
                        // the wrong shape throws, and that exception is caught by runCatching.
                        val type = object : TypeToken<MusesAudioCheckResult>() {}.type
                        MusesResponse(
                            resultCode, resultMsg,
                            gson.fromJson<MusesAudioCheckResult>(json.get("data").toString(), type)
                        )
                    }
                    // The check result reaches the caller on mainHandler's thread, after the
                    // isSuccess split in the middle layer.
                    MusesRequester.mainHandler.post { responseCallback.onSuccess(musesResponse) }
                }.onFailure {
                    // Parse and HTTP errors from this request end in the caller's errorBlock, like
                    // those of the other three methods.
                    MusesRequester.mainHandler.post { responseCallback.onFailure(it) }
                }
            }
        })
    }
}
