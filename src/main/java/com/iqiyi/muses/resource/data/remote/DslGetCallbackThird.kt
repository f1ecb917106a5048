/*
 * An OkHttp Callback that writes each result to the requester's debug log under tag and sends
 * errors to a MusesApiCallback via MusesRequester.mainHandler. Network IOExceptions, and any
 * exception raised while the response is read inside runCatching, are delivered through onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester
import kotlin.jvm.internal.Intrinsics
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class DslGetCallbackThird(
        private val requester: MusesRequester,
        private val tag: String,
        private val callback: MusesApiCallback<Any?>
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        requester.apiDebug(tag, "<-- (${e.javaClass.simpleName}) ${e.message}")
        // Error delivery is posted, so the callback runs on the handler's thread and not on
        // OkHttp's.
        MusesRequester.mainHandler.post {
            callback.onFailure(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        runCatching {
            val code = response.code()
            // Reading the body consumes it; with no body, bodyText stays null and the parse below
            // throws.
            val bodyText = response.body()?.string()
            requester.apiDebug(tag, "<-- ($code) $bodyText")
            // Only codes 200 to 299 pass; for example, a 503 throws here and reaches onFailure as
            // "HTTP code: 503".
            if (!response.isSuccessful) {
                throw IllegalStateException("HTTP code: $code")
            }
            val bodyJSON = JSONObject(bodyText!!)
            bodyJSON.optString("code")
            bodyJSON.optString("msg")
            // Template of a reified request; it fails here unless inlined with a concrete type.
            Intrinsics.reifiedOperationMarker(4, "T")
        }.onFailure {
            MusesRequester.mainHandler.post {
                callback.onFailure(it)
            }
        }
    }
}
