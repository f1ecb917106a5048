/*
 * Builds HTTP requests against a subclass-supplied host, sends them through one shared OkHttp
 * client, and turns each JSON reply into a MusesResponse. buildUrl assembles the URL, callAsync or
 * callSync sends the request, and handle checks the HTTP status and reads code, msg and data from
 * the body. dslGet and dslPost wrap callAsync with a block-configured MusesRequestDSL.
 * Asynchronous results are posted to the main-looper handler, while callSync returns on the
 * caller's thread and folds any error into the returned MusesResponse. Each step logs under a
 * short tag taken from the request.
 */
package com.iqiyi.muses.data.remote.requester

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.base.MusesBaseDelegate
import com.iqiyi.muses.data.entity.MusesRequestBody
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.utils.Logger
import java.io.IOException
import java.util.TreeMap
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject

abstract class MusesRequester {

    /**
     * OkHttpClient
     */
    protected val okHttpClient: OkHttpClient = OkHttpClient()

    /**
     * Gson
     */
    val gson: Gson = Gson()

    /**
     * 给接口的各个请求打印日志
     *
     * @param requestTag 本次接口请求访问的标签
     * @param log        消息
     */
    fun apiDebug(requestTag: Any, log: String) {
        // Prefixing the tag's hash code lets the request line and its response lines be matched in
        // the log.
        Logger.log("HTTP", "[${requestTag.hashCode()}] $log")
    }

    /**
     * 拼接URL
     *
     * @param path   路径名称。
     * @param params 请求参数。
     * @return URL。
     */
    protected fun buildUrl(path: String, params: TreeMap<String, String>): HttpUrl {
        // The scheme follows isHttps, which subclasses may override; the host comes from
        // getHost().
        val scheme = if (isHttps) "https" else "http"
        // A leading slash in path is trimmed before it is split into segments, so "/v1/list" and
        // "v1/list" give the same URL.
        return HttpUrl.Builder()
            .scheme(scheme)
            .host(getHost())
            .addPathSegments(path.trimStart('/'))
            .also {
                // Parameters are added in the TreeMap's key order, so paramsOf("b" to 2, "a" to 1)
                // yields ?a=1&b=2.
                params.forEach { entry ->
                    it.addQueryParameter(entry.key, entry.value)
                }
            }
            .build()
    }

    /**
     * Inline and reified so that handle can build a TypeToken for the concrete T rather than an
     * erased type.
     */
    protected inline fun <reified T> callAsync(
        path: String,
        method: String,
        params: TreeMap<String, String>,
        body: RequestBody?,
        callback: MusesApiCallback<T>,
    ) {
        val url = buildUrl(path, params)
        val request = Request.Builder()
            .url(url)
            .method(method, body)
            .build()

        val requestTag = getRequestTag(request)
        apiDebug(requestTag, "--> ($method) $url")
        // The request body is logged only when one is given.
        body?.let {
            readBody(it)?.let { bodyString ->
                apiDebug(requestTag, "--> Body: $bodyString")
            }
        }

        okHttpClient.newCall(request).enqueue(object : Callback {
            // OkHttp calls these methods off the main thread; both outcomes are posted to
            // uiHandler so the callback runs on the main thread.
            override fun onFailure(call: Call, e: IOException) {
                apiDebug(requestTag, "<-- (${e::class.java.simpleName}) ${e.message}")
                uiHandler.post { callback.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // Any Throwable from handle, such as a non-2xx status or unparsable JSON, reaches
                // the callback as onFailure instead.
                try {
                    val result = handle<T>(response, requestTag)
                    uiHandler.post { callback.onSuccess(result) }
                } catch (e: Throwable) {
                    uiHandler.post { callback.onFailure(e) }
                }
            }
        })
    }

    protected inline fun <reified T> callSync(
        path: String,
        method: String,
        params: TreeMap<String, String>,
        body: RequestBody?,
    ): MusesResponse<T> {
        val url = buildUrl(path, params)
        val request = Request.Builder()
            .url(url)
            .method(method, body)
            .build()

        val requestTag = getRequestTag(request)
        apiDebug(requestTag, "--> ($method) $url")

        val call = okHttpClient.newCall(request)
        // A failed execute is logged and becomes null here.
        val response = kotlin.runCatching { call.execute() }
            .onFailure {
                apiDebug(requestTag, "<-- (${it::class.java.simpleName}) ${it.message}")
            }
            .getOrNull()

        // With a null response the !! throws inside runCatching, so transport and parsing errors
        // both come back as a MusesResponse whose code is the exception's simple class name, with
        // its message and null data.
        return kotlin.runCatching { handle<T>(response!!, requestTag) }
            .getOrElse { MusesResponse(it::class.java.simpleName, it.message, null) }
    }

    protected inline fun <reified T> dslGet(
        path: String,
        params: TreeMap<String, String>,
        callbackBlock: MusesRequestDSL<T>.() -> Unit,
    ) {
        // The block only fills in the success and failure handlers; they run later from the posted
        // callback.
        val dsl = MusesRequestDSL<T>().apply(callbackBlock)
        callAsync(path, HTTP_METHOD_GET, params, null, object : MusesApiCallback<T> {
            override fun onFailure(error: Throwable) {
                dsl.failureBlock(error)
            }

            override fun onSuccess(response: MusesResponse<T>) {
                dsl.successBlock(response)
            }
        })
    }

    protected inline fun <reified T> dslPost(
        path: String,
        params: TreeMap<String, String>,
        requestBody: MusesRequestBody,
        callbackBlock: MusesRequestDSL<T>.() -> Unit,
    ) {
        val dsl = MusesRequestDSL<T>().apply(callbackBlock)
        callAsync(path, HTTP_METHOD_POST, params, requestBody.getBody(), object : MusesApiCallback<T> {
            override fun onFailure(error: Throwable) {
                dsl.failureBlock(error)
            }

            override fun onSuccess(response: MusesResponse<T>) {
                dsl.successBlock(response)
            }
        })
    }

    val Request.requestTag: String
        /**
         * JvmName keeps this getter from clashing on the JVM with getRequestTag(Request), which
         * has the same signature.
         */
        @JvmName("requestTagOf") get() = getRequestTag(this)

    fun getRequestTag(request: Request): String {
        // Uses the request's tag, or the current time in milliseconds when it has none, and keeps
        // the last ten characters; a tag string of "abcdefghijkl" becomes "cdefghijkl".
        return (request.tag() ?: System.currentTimeMillis()).toString().takeLast(10)
    }

    protected inline fun <reified T> handle(response: Response, requestTag: String): MusesResponse<T> {
        val code = response.code()
        // The body is read once here and reused for both the log line and parsing.
        val bodyString = response.body()?.string()
        apiDebug(requestTag, "<-- ($code) $bodyString")

        // Status is checked only after logging, so failed replies still appear in the log.
        if (!response.isSuccessful) {
            throw IllegalStateException("HTTP code: $code")
        }

        val jObj = JSONObject(bodyString!!)
        val responseCode = jObj.optString("code")
        val msg = jObj.optString("msg")
        val type = object : TypeToken<T>() {}.type
        // The data field is read back as a string and then parsed by Gson into T.
        val data: T? = gson.fromJson(jObj.optString("data"), type)
        return MusesResponse(responseCode, msg, data)
    }

    /**
     * 将参数转为按键排序的字符串参数，null 值转为空字符串
     */
    protected fun paramsOf(vararg pairs: Pair<String, Any?>): TreeMap<String, String> {
        return pairs.map { it.first to (it.second?.toString() ?: "") }.toMap(TreeMap())
    }

    /**
     * 读取请求体内容，按其声明的字符集解码（默认 UTF-8）
     */
    fun readBody(body: RequestBody): String? {
        val buffer = Buffer()
        body.writeTo(buffer)
        // A declared charset is used when present; a missing charset or content type falls back to
        // UTF-8.
        val charset = body.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
        return buffer.readString(charset)
    }

    /**
     * 是否是 Https 协议
     */
    protected open val isHttps: Boolean = MusesBaseDelegate.getInfoProvider()?.isTestMode() != true

    /**
     * host [String]
     */
    abstract fun getHost(): String

    companion object {
        /**
         * Created on the main looper; mainHandler and rootHandler return this same instance.
         */
        val uiHandler: Handler = Handler(Looper.getMainLooper())
        val mainHandler: Handler
            get() = uiHandler
        val rootHandler: Handler
            get() = uiHandler
        const val HTTP_METHOD_GET = "GET"
        const val HTTP_METHOD_POST = "POST"
    }
}
