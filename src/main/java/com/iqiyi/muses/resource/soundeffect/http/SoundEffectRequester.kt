/*
 * Fetches sound-effect resource lists from the material API over OkHttp, either one page of a
 * category or a set of items by id. Both methods repeat the same pipeline: build sorted query
 * parameters, let the caller's DSL block register handlers, send an asynchronous GET, parse the
 * JSON reply's code, msg and Gson-decoded data into a MusesResponse, and post the outcome to
 * MusesRequester.mainHandler. A result passes from the OkHttp callback to callback, then
 * dslCallback, then resultCallback, and finally to the caller's resultDsl blocks. Calls keep no
 * state between them; they use the inherited client, Gson instance and resType.
 */
package com.iqiyi.muses.resource.soundeffect.http

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.data.remote.MusesResourceRequestDSL
import com.iqiyi.muses.resource.data.remote.MusesResourceRequester
import com.iqiyi.muses.resource.sound.MusesSoundEffect
import com.iqiyi.muses.resource.utils.treeMapOf
import java.io.IOException
import java.lang.reflect.Type
import java.util.TreeMap
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class SoundEffectRequester : MusesResourceRequester() {

    /**
     * Spliced into both endpoint paths, giving for example /api/v1/material/sound_effects/list.
     */
    override val resType: String = "sound_effects"

    /**
     * Requests the page of category categoryId described by from and size; the dsl lambda runs
     * synchronously before the request is sent, so the caller must register its handlers inside
     * it.
     */
    fun getList(
        categoryId: Long,
        from: Int,
        size: Int,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesSoundEffect>>.() -> Unit
    ) {
        apiLog("MusesResourceRequester", "getList, from: $from, size: $size, categoryId: $categoryId")
        // A TreeMap iterates its keys in sorted order (category_id, from, size), and the same map
        // is handed to appendCommonParamsPublic and then buildUrl.
        val params = TreeMap<String, String>()
        params["from"] = from.toString()
        params["size"] = size.toString()
        params["category_id"] = categoryId.toString()
        val path = "/api/v1/material/$resType/list"
        val resultDsl = MusesResourceRequestDSL<MusesResPagedList<MusesSoundEffect>>()
        // Applying the caller's block here sets successBlock, failureBlock and errorBlock on
        // resultDsl before any callback that invokes them exists.
        dsl(resultDsl)
        val resultCallback = object : MusesApiCallback<MusesResPagedList<MusesSoundEffect>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesSoundEffect>>) {
                if (response.isSuccess) {
                    resultDsl.successBlock(response)
                } else {
                    resultDsl.failureBlock(response)
                }
            }

            override fun onFailure(error: Throwable) {
                resultDsl.errorBlock(error)
            }
        }
        // Runs before buildUrl, which reads the same params map, so the URL is built from the map
        // as this call leaves it.
        appendCommonParamsPublic(params, path, "GET")
        val dslCallback = MusesRequestDSL<MusesResPagedList<MusesSoundEffect>>()
        // A reply whose isSuccess is false becomes a RuntimeException formatted "(code) msg", so
        // code E1 with msg bad gives "(E1) bad" and reaches resultDsl.errorBlock via
        // resultCallback.onFailure; only successful replies reach successBlock.
        dslCallback.onSuccess {
            if (it.isSuccess) {
                resultCallback.onSuccess(it)
            } else {
                resultCallback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
            }
        }
        dslCallback.onFailure { resultCallback.onFailure(it) }
        // Adapts the parsed MusesResponse or error to dslCallback; this is the object the OkHttp
        // callback talks to.
        val callback = object : MusesApiCallback<MusesResPagedList<MusesSoundEffect>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesSoundEffect>>) {
                dslCallback.successBlock(response)
            }

            override fun onFailure(error: Throwable) {
                dslCallback.failureBlock(error)
            }
        }
        val url = buildUrl(path, params)
        val request = Request.Builder()
            .url(url)
            .method("GET", null)
            .build()
        val tag = getRequestTag(request)
        // Kept outside the OkHttp callback so the raw body can be logged before it is parsed.
        var bodyString: String? = null
        apiDebug(tag, "--> (GET) $url")
        okHttpClient.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                // OkHttp runs its callbacks on a background thread, so the failure is posted to
                // mainHandler and the caller's blocks run on that handler's thread.
                MusesRequester.mainHandler.post {
                    callback.onFailure(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val code = response.code()
                    val body = response.body()
                    // The response body stream can be consumed only once, so its text is read a
                    // single time and reused for logging and parsing.
                    bodyString = body?.string()
                    apiDebug(tag, "<-- ($code) $bodyString")
                    // A non-2xx status is thrown into the catch below, reaching onFailure as for
                    // example "HTTP code: 404" after the body has already been logged.
                    if (!response.isSuccessful) {
                        throw IllegalStateException("HTTP code: $code")
                    }
                    bodyString.let { body ->
                        if (body == null) {
                            throw NullPointerException()
                        } else {
                            val obj = JSONObject(body)
                            val resCode = obj.optString("code")
                            val msg = obj.optString("msg")
                            // The two classes compared differ, so the else branch runs; obj.get
                            // throws JSONException when data is absent, and the catch turns that
                            // into a failure.
                            val resultObj: MusesResPagedList<MusesSoundEffect>? = when {
                                MusesResPagedList::class.java == JSONObject::class.java -> obj as? MusesResPagedList<MusesSoundEffect>
                                else -> {
                                    val objString: String = obj.get("data").toString()
                                    val type: Type =
                                        object : TypeToken<MusesResPagedList<MusesSoundEffect>>() {}.type
                                    gson.fromJson<MusesResPagedList<MusesSoundEffect>>(objString, type)
                                }
                            }
                            val resObj = MusesResponse(resCode, msg, resultObj)
                            MusesRequester.mainHandler.post {
                                callback.onSuccess(resObj)
                            }
                        }
                    }
                } catch (err: Throwable) {
                    // Any throwable from reading, status checking or parsing is posted as a
                    // failure; the callbacks themselves run later on the main thread, so their own
                    // exceptions are not caught here.
                    MusesRequester.mainHandler.post {
                        callback.onFailure(err)
                    }
                }
            }
        })
    }

    /**
     * Same pipeline as getList, aimed at the list_in_ids endpoint and without the entry log line,
     * returning the items whose ids are given.
     */
    fun getListByIds(
        ids: List<Int>,
        dsl: MusesResourceRequestDSL<MusesResPagedList<MusesSoundEffect>>.() -> Unit
    ) {
        // The ids are joined with commas, so [3, 7, 12] is sent as id_list=3,7,12.
        val params = treeMapOf("id_list" to ids.joinToString(","))
        val path = "/api/v1/material/$resType/list_in_ids"
        val resultDsl = MusesResourceRequestDSL<MusesResPagedList<MusesSoundEffect>>()
        dsl(resultDsl)
        val resultCallback = object : MusesApiCallback<MusesResPagedList<MusesSoundEffect>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesSoundEffect>>) {
                if (response.isSuccess) {
                    resultDsl.successBlock(response)
                } else {
                    resultDsl.failureBlock(response)
                }
            }

            override fun onFailure(error: Throwable) {
                resultDsl.errorBlock(error)
            }
        }
        appendCommonParamsPublic(params, path, "GET")
        val dslCallback = MusesRequestDSL<MusesResPagedList<MusesSoundEffect>>()
        dslCallback.onSuccess {
            if (it.isSuccess) {
                resultCallback.onSuccess(it)
            } else {
                // As in getList, a non-success reply reaches the caller's errorBlock as a "(code)
                // msg" RuntimeException.
                resultCallback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
            }
        }
        dslCallback.onFailure { resultCallback.onFailure(it) }
        val callback = object : MusesApiCallback<MusesResPagedList<MusesSoundEffect>> {
            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesSoundEffect>>) {
                dslCallback.successBlock(response)
            }

            override fun onFailure(error: Throwable) {
                dslCallback.failureBlock(error)
            }
        }
        val url = buildUrl(path, params)
        val request = Request.Builder()
            .url(url)
            .method("GET", null)
            .build()
        val tag = getRequestTag(request)
        var bodyString: String? = null
        apiDebug(tag, "--> (GET) $url")
        // Network errors, HTTP errors and parse errors all end in callback.onFailure on
        // mainHandler; only a parsed reply reaches callback.onSuccess.
        okHttpClient.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                MusesRequester.mainHandler.post {
                    callback.onFailure(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val code = response.code()
                    val body = response.body()
                    bodyString = body?.string()
                    apiDebug(tag, "<-- ($code) $bodyString")
                    if (!response.isSuccessful) {
                        throw IllegalStateException("HTTP code: $code")
                    }
                    bodyString.let { body ->
                        if (body == null) {
                            throw NullPointerException()
                        } else {
                            val obj = JSONObject(body)
                            val resCode = obj.optString("code")
                            val msg = obj.optString("msg")
                            val resultObj: MusesResPagedList<MusesSoundEffect>? = when {
                                // The classes differ, so data is always decoded with Gson using
                                // the type token below.
                                MusesResPagedList::class.java == JSONObject::class.java -> obj as? MusesResPagedList<MusesSoundEffect>
                                else -> {
                                    val objString: String = obj.get("data").toString()
                                    val type: Type =
                                        object : TypeToken<MusesResPagedList<MusesSoundEffect>>() {}.type
                                    gson.fromJson<MusesResPagedList<MusesSoundEffect>>(objString, type)
                                }
                            }
                            val resObj = MusesResponse(resCode, msg, resultObj)
                            MusesRequester.mainHandler.post {
                                callback.onSuccess(resObj)
                            }
                        }
                    }
                } catch (err: Throwable) {
                    // Posting keeps the caller's error handling on the main thread, as in every
                    // other path of this method.
                    MusesRequester.mainHandler.post {
                        callback.onFailure(err)
                    }
                }
            }
        })
    }
}
