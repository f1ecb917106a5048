/*
 * Uploads an edit file as the content part of a POST to the draft-save endpoint and reports the
 * result to a MusesApiCallback. Query parameters are assembled first, common parameters are
 * appended, then the request is logged and enqueued on OkHttp. Replies pass through an inner proxy
 * into MusesRequestDSL handlers, which turn a parsed but unsuccessful MusesResponse into a
 * RuntimeException.
 */
package com.iqiyi.muses.data.remote.requester

import muses.core.manager.MusesManager
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.entity.FileInput
import com.iqiyi.muses.data.entity.MusesRequestBody
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.utils.getOsVersion
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException

internal class DraftRequester : MusesUgcRequester() {

    fun uploadEditData(file: File, templateId: String?, callback: MusesApiCallback<Unit>) {
        // template_id and uid are added only when present; an empty user id is left out rather
        // than sent blank.
        val params = paramsOf("os_version" to getOsVersion()).also {
            if (templateId != null) {
                it["template_id"] = templateId
            }

            val uid = MusesManager.getInstance().userId
            if (!uid.isNullOrEmpty()) {
                it["uid"] = uid
            }
        }

        val fileName = file.name
        val bodyParams = listOf(FileInput("content", fileName, file))

        val raw = MusesRequestBody.create(1, bodyParams)
        // This runs before buildUrl with the same path, so anything it adds to params ends up in
        // the request URL.
        appendCommonParamsPublic(params, "/backend/business/v2/draft/save", "POST", raw)

        val dsl = MusesRequestDSL<Unit>()
        dsl.onSuccess {
            if (it.isSuccess) {
                callback.onSuccess(it)
            } else {
                // A parsed reply that is not a success becomes a failure whose message reads, for
                // code E1 and msg bad, "(E1) bad".
                callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
            }
        }
        dsl.onFailure {
            callback.onFailure(it)
        }
        // proxy
        val parsingCallback = object : MusesApiCallback<Unit> {
            override fun onSuccess(response: MusesResponse<out Unit>) {
                dsl.successBlock(response)
            }

            override fun onFailure(error: Throwable) {
                dsl.failureBlock(error)
            }
        }

        val body = raw.getBody()
        val url = buildUrl("/backend/business/v2/draft/save", params)
        val request = Request.Builder().url(url).method("POST", body).build()
        val tag = getRequestTag(request)
        apiDebug(tag, "--> (POST) $url")
        if (body != null) {
            readBody(body)?.let {
                apiDebug(tag, "--> Body: $it")
            }
        }

        okHttpClient.newCall(request).enqueue(object : Callback {
            // Transport errors such as timeouts arrive here and reach the caller as the raw
            // IOException.
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
                mainHandler.post {
                    parsingCallback.onFailure(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Any throw below, including the non-2xx check, a null body or invalid JSON, is
                // caught and sent to onFailure.
                try {
                    val code = response.code()
                    val responseBody = response.body()
                    // The body is read once, before the status check, so error bodies are logged
                    // too.
                    val responseString = responseBody?.string()
                    apiDebug(tag, "<-- ($code) $responseString")
                    if (!response.isSuccessful) {
                        throw IllegalStateException("HTTP code: $code")
                    }
                    val json = JSONObject(responseString!!)
                    fun realResponse(): MusesResponse<Unit> {
                        val responseCode = json.optString("code")
                        val message = json.optString("msg")
                        val data = if (Unit::class.java == JSONObject::class.java) {
                            @Suppress("UNCHECKED_CAST")
                            json as? Unit
                        } else {
                            // JSONObject.get throws when the data key is absent, so a reply
                            // without it is reported as a failure.
                            val dataJson = json["data"]
                            val dataType = object : TypeToken<Unit>() {}.type
                            gson.fromJson(dataJson.toString(), dataType)
                        }
                        return MusesResponse(responseCode, message, data)
                    }
                    val musesResponse = realResponse()
                    // Results are posted through mainHandler instead of being delivered on
                    // OkHttp's callback thread.
                    mainHandler.post {
                        parsingCallback.onSuccess(musesResponse)
                    }
                } catch (e: Throwable) {
                    mainHandler.post {
                        parsingCallback.onFailure(e)
                    }
                }
            }
        })
    }

}
