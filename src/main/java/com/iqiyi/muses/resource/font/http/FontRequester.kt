/*
 * Requests one page of font resources from the list endpoint and returns the parsed page through
 * the caller's DSL blocks on the main thread. Query parameters are gathered in a map, common
 * parameters are added, and an OkHttp GET is enqueued. The response is parsed on OkHttp's thread
 * and then posted to the main handler. From there it passes through three callback layers:
 * apiCallback forwards to requestCallback, which forwards to callback, which calls the DSL's
 * success or error block. A response whose isSuccess is false reaches errorBlock as a
 * RuntimeException.
 */
package com.iqiyi.muses.resource.font.http

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequestDSL
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.data.remote.MusesResourceRequestDSL
import com.iqiyi.muses.resource.data.remote.MusesResourceRequester
import com.iqiyi.muses.resource.font.MusesFont
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.lang.reflect.Type
import java.util.TreeMap

class FontRequester : MusesResourceRequester() {

    override val resType: String
        get() = "font"

    fun getList(categoryId: Long,
                from: Int, size: Int,
                subType: String,
                dsl: MusesResourceRequestDSL<MusesResPagedList<MusesFont>>.() -> Unit) {

        apiLog(
            tag = "MusesResourceRequester",
            log = "getList, from: $from, size: $size, categoryId: $categoryId"
        )

        // TreeMap keeps the parameters sorted by key.
        val params = TreeMap<String, String>()
        params["from"] = (from).toString()
        params["size"] = (size).toString()
        params["category_id"] = (categoryId).toString()

        val path = "/api/v1/material/$resType/list"

        // The caller's block runs here, once and synchronously, to set the blocks that the
        // callbacks below invoke later.
        val requestDsl = MusesResourceRequestDSL<MusesResPagedList<MusesFont>>().also(dsl)
        // The subtype is added before the common parameters and the URL are built, so it is part
        // of the request.
        params["material_subtype"] = subType
        val callback = object: MusesApiCallback<MusesResPagedList<MusesFont>> {
            override fun onFailure(error: Throwable) {
                requestDsl.errorBlock(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesFont>>) {
                val isSuccess = response.isSuccess
                if (isSuccess) requestDsl.successBlock(response) else requestDsl.failureBlock(response)
            }
        }

        // Runs after every request-specific parameter is in the map and before buildUrl reads it.
        appendCommonParamsPublic(params, path, "GET")

        val requestCallback = MusesRequestDSL<MusesResPagedList<MusesFont>>().also {
            it.onSuccess { result ->
                if (result.isSuccess) {
                    callback.onSuccess(result)
                } else {
                    // The message is built from the response, for example code "A001" and msg
                    // "bad" give "(A001) bad".
                    callback.onFailure(RuntimeException("(${result.code}) ${result.msg}"))
                }
            }
            it.onFailure { error -> callback.onFailure(error) }
        }

        val apiCallback = object: MusesApiCallback<MusesResPagedList<MusesFont>> {
            override fun onFailure(error: Throwable) {
                requestCallback.failureBlock.invoke(error)
            }

            override fun onSuccess(response: MusesResponse<MusesResPagedList<MusesFont>>) {
                requestCallback.successBlock.invoke(response)
            }
        }


        val finalUrl = buildUrl(path, params)

        val request = Request.Builder()
            .url(finalUrl)
            .method("GET", null).build()

        val logTag = request.requestTag

        apiDebug(logTag, "--> (GET) $finalUrl")

        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(logTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                // Posting to the main handler keeps the caller's blocks off OkHttp's background
                // thread.
                MusesRequester.mainHandler
                    .post { apiCallback.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val code = response.code()
                    // The body can be read only once, and a null body makes the check below throw,
                    // which the catch turns into a failure.
                    val json = response.body()?.string()
                    apiDebug(logTag, "<-- ($code) $json")
                    if (response.isSuccessful) {
                        if (json == null) throw NullPointerException()
                        val jobj = JSONObject(json)
                        // optString yields an empty string when the key is missing instead of
                        // throwing.
                        val retCode = jobj.optString("code")
                        val retMsg = jobj.optString("msg")
                        // A JSONObject payload is passed through as is; anything else is read from "data"
                        val data: MusesResponse<MusesResPagedList<MusesFont>> =
                            if (MusesResPagedList::class.java == JSONObject::class.java) {
                                MusesResponse(retCode, retMsg, jobj as? MusesResPagedList<MusesFont>)
                            } else {
                                // get throws a JSONException when "data" is absent, and the catch
                                // below routes it to onFailure.
                                val retData: Any? = jobj.get("data")
                                // The anonymous TypeToken subclass keeps the full generic type, so
                                // Gson builds MusesFont items instead of plain maps.
                                val type: Type = object : TypeToken<MusesResPagedList<MusesFont>>() {}.type
                                MusesResponse(retCode, retMsg, gson.fromJson<MusesResPagedList<MusesFont>>(retData.toString(), type))
                            }

                        MusesRequester.mainHandler
                            .post { apiCallback.onSuccess(data) }
                    } else {
                        // A non-2xx status, such as 404, becomes "HTTP code: 404" and is delivered
                        // through the error path.
                        throw IllegalStateException("HTTP code: $code")
                    }
                } catch (t: Throwable) {
                    MusesRequester.mainHandler
                        .post { apiCallback.onFailure(t) }
                }
            }
        })
    }
}
