/*
 * Fetches the SDK's global configuration as a WarmupHolder from the config endpoint, sending only
 * the common parameters. A GET is enqueued on okHttpClient, and the OkHttp callback parses the
 * body and posts the result through rootHandler to a forwarder that invokes the MusesRequestDSL
 * blocks. No check of the server's code is made before success is reported.
 */
package com.iqiyi.muses.data.remote.requester

import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.entity.WarmupHolder
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class MusesConfigRequester : MusesUgcRequester() {

    fun getGlobalConfig(callback: MusesApiCallback<WarmupHolder?>) {
        val queries = paramsOf()
        val api = "/api/v1/sdk/config/global_config"
        appendCommonParamsPublic(queries, api, "GET")
        val dsl = MusesRequestDSL<WarmupHolder?>().also { dsl: MusesRequestDSL<WarmupHolder?> ->
            dsl.onSuccess(callback::onSuccess)
            dsl.onFailure(callback::onFailure)
        }
        val forwarder = object : MusesApiCallback<WarmupHolder?> {
            override fun onSuccess(response: MusesResponse<WarmupHolder?>) {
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
                // IOExceptions from the network are posted through rootHandler instead of being
                // delivered on OkHttp's thread.
                rootHandler.post { forwarder.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val code = response.code()
                    val rspStr = response.body()?.string()
                    apiDebug(requestTag, "<-- ($code) $rspStr")
                    if (response.isSuccessful) {
                        val rspJson = JSONObject(rspStr!!)
                        val rspCode = rspJson.optString("code")
                        val rspMsg = rspJson.optString("msg")
                        // The whole JSON is handed over only when a JSONObject is expected; otherwise "data" is parsed
                        val rsp: MusesResponse<WarmupHolder?> =
                            if (WarmupHolder::class.java == JSONObject::class.java) {
                                MusesResponse(rspCode, rspMsg, rspJson as? WarmupHolder)
                            } else {
                                // When "data" is JSON null its string is "null", which Gson turns
                                // into a null WarmupHolder; this is why the type is nullable.
                                MusesResponse(
                                    rspCode,
                                    rspMsg,
                                    gson.fromJson<WarmupHolder>(
                                        rspJson.get("data").toString(),
                                        object : TypeToken<WarmupHolder>() {}.type
                                    )
                                )
                            }
                        rootHandler.post { forwarder.onSuccess(rsp) }
                    } else {
                        // A status outside 200–299 is thrown here and reported by the catch as a
                        // failure.
                        throw IllegalStateException("HTTP code: $code")
                    }
                } catch (e: Throwable) {
                    // This also covers a null body, malformed JSON, a missing "data" key and Gson
                    // parse errors.
                    rootHandler.post { forwarder.onFailure(e) }
                }
            }
        })
    }
}
