/*
 * Queries the backend search endpoint for library files matching the given resource codes, the
 * device's SoC and its phone model, and reports the result through a MusesApiCallback. search
 * builds the query map and adds the common parameters, then enqueues a GET on okHttpClient.
 * OkHttp's callback parses the body and posts the outcome through rootHandler to a forwarder,
 * which calls the MusesRequestDSL blocks that pass it on to the caller. A server-side error code
 * is reported as a failure, not a success.
 */
package com.iqiyi.muses.data.remote.requester

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.LibFileEntity
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.utils.getPhoneModel
import com.iqiyi.muses.utils.getSoc
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class LibFileRequester : MusesUgcRequester() {

    /**
     * Values for the resource_codes query, which search joins with commas; for example, NLE_64 and
     * HIGH_LEVEL_MODEL give "NLE_64,high_level_model".
     */
    companion object ResourceType {
        const val NLE_32 = "NLE_32"
        const val NLE_64 = "NLE_64"
        const val HIGH_LEVEL_MODEL = "high_level_model"
        const val VIDEO_AR_MODEL = "VideoAR_model"
    }

    fun search(resourceTypes: Collection<String>, callback: MusesApiCallback<List<LibFileEntity>>) {
        // An empty collection sends resource_codes as an empty string, and app_version is a fixed
        // literal rather than a value read from the app.
        val queries = paramsOf(
            "resource_codes" to resourceTypes.joinToString(","),
            "app_version" to "2.6.5.11",
            "soc" to getSoc(),
            "phone_model" to getPhoneModel()
        )
        val api = "/material/kits/backend/sdk/search"
        // This is called before buildUrl, so anything it adds to queries becomes part of the
        // request URL.
        appendCommonParamsPublic(queries, api, "GET")
        val dsl = MusesRequestDSL<List<LibFileEntity>>().also { dsl: MusesRequestDSL<List<LibFileEntity>> ->
            dsl.onSuccess { response ->
                if (response.isSuccess) {
                    callback.onSuccess(response)
                } else {
                    // A body that the server marks unsuccessful becomes a failure; for example,
                    // code "500" with msg "busy" gives the message "(500) busy".
                    callback.onFailure(
                        RuntimeException("(${response.code}) ${response.msg}")
                    )
                }
            }
            dsl.onFailure(callback::onFailure)
        }
        // It reads dsl's blocks only when it is called, so the handlers set above are the ones
        // that run.
        val forwarder = object : MusesApiCallback<List<LibFileEntity>> {
            override fun onSuccess(response: MusesResponse<List<LibFileEntity>>) {
                dsl.successBlock(response)
            }

            override fun onFailure(error: Throwable) {
                dsl.failureBlock(error)
            }
        }
        val url = buildUrl(api, queries)
        val request = Request.Builder().url(url).method("GET", null).build()
        val requestTag = request.requestTag
        apiDebug(requestTag, "--> (GET) $url")
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(requestTag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                // Network errors such as timeouts arrive on an OkHttp thread and are passed to
                // rootHandler before they reach the caller.
                rootHandler.post { forwarder.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val code = response.code()
                    val rspStr = response.body()?.string()
                    apiDebug(requestTag, "<-- ($code) $rspStr")
                    if (response.isSuccessful) {
                        // A missing body leaves rspStr null and this line throws; the catch below
                        // turns that, like invalid JSON, into a failure.
                        val rspJson = JSONObject(rspStr!!)
                        val rspCode = rspJson.optString("code")
                        val rspMsg = rspJson.optString("msg")
                        // The whole JSON is handed over only when a JSONObject is expected; otherwise "data" is parsed
                        val rsp: MusesResponse<List<LibFileEntity>> =
                            if (List::class.java == JSONObject::class.java) {
                                MusesResponse(
                                    rspCode,
                                    rspMsg,
                                    rspJson as? List<LibFileEntity>
                                )
                            } else {
                                // The TypeToken keeps the List element type, which Gson needs to
                                // build LibFileEntity items; a missing "data" key throws and is
                                // reported as a failure.
                                val type = object : TypeToken<List<LibFileEntity>>() {}.type
                                MusesResponse(
                                    rspCode,
                                    rspMsg,
                                    gson.fromJson<List<LibFileEntity>>(
                                        rspJson.get("data").toString(),
                                        type
                                    )
                                )
                            }
                        rootHandler.post { forwarder.onSuccess(rsp) }
                    } else {
                        // A status outside 200–299, for example 404, goes through the same catch
                        // as "HTTP code: 404".
                        throw IllegalStateException("HTTP code: $code")
                    }
                } catch (e: Throwable) {
                    rootHandler.post { forwarder.onFailure(e) }
                }
            }
        })
    }
}
