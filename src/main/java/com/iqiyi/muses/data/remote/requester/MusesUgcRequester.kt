/*
 * Builds and sends signed requests to a UGC server, choosing the host and an environment flag from
 * MusesBaseDelegate on every access. doGet and doPost first pass the caller's params to
 * appendCommonParamsPublic, which gathers any form body fields and hands off to
 * appendCommonParams. That method fills in missing common fields and adds the signature last. The
 * params map is changed in place, and values the caller already supplied always win. Responses
 * whose isSuccess is false reach the callback as failures.
 */
package com.iqiyi.muses.data.remote.requester

import android.os.Build
import com.iqiyi.muses.base.MusesBaseDelegate
import com.iqiyi.muses.data.entity.MusesRequestBody
import com.iqiyi.muses.utils.FileNameUtils
import com.iqiyi.muses.utils.getSoc
import okhttp3.FormBody
import org.velreren.context.QyContext
import java.util.TreeMap

/**
 * Requester for Muses ugc server.
 */
open class MusesUgcRequester : MusesRequester() {

    private enum class Domain(val host: String) {
        TEST("ugc-test.service.example"),
        PROD("ugc.service.example")
    }

    private enum class ServiceEnv(val value: Int) {
        DEBUG(1),
        RELEASE(2)
    }

    /**
     * Recomputed on each read, so a change to MusesBaseDelegate.isEnabled switches the host for
     * the next request: enabled gives PROD, otherwise TEST.
     */
    private val domain: Domain
        get() {
            return if (MusesBaseDelegate.isEnabled()) Domain.PROD
            else Domain.TEST
        }

    /**
     * Test mode sends muses_env=1; otherwise it sends 2.
     */
    private val serviceEnv: ServiceEnv
        get() {
            return if (MusesBaseDelegate.isTestMode()) ServiceEnv.DEBUG
            else ServiceEnv.RELEASE
        }

    /**
     * Never overwrites an existing key, so the caller's values for any common field, including
     * "sign", are kept.
     */
    private fun MutableMap<String, String>.putWhenAbsent(name: String, value: String) {
        if (!containsKey(name)) {
            put(name, value)
        }
    }

    // Signature over all params plus the uri and sign-only params, joined as "k=v&" in key order.
    private fun sign(
        params: TreeMap<String, String>,
        uri: String,
        signOnlyParams: Map<String, String>?
    ): String {
        // The copy keeps uri and the sign-only fields out of the request params, and the TreeMap
        // keeps keys sorted. Same-named entries are replaced only in this signing copy.
        val signParams = TreeMap(params).apply {
            put("uri", uri)
            signOnlyParams?.also {
                putAll(it)
            }
        }
        // Example: params {a=1, b=2}, uri "/x" and platform "P" give "a=1&b=2&uri=/x&P".
        val checkStr = buildString {
            signParams.toList().joinTo(
                this,
                separator = "",
                postfix = MusesBaseDelegate.getPlatform()
            ) {
                "${it.first}=${it.second}&"
            }
        }
        return FileNameUtils.digest(checkStr)
    }

    private fun appendCommonParams(
        params: TreeMap<String, String>,
        path: String,
        method: String,
        signOnlyParams: Map<String, String>?
    ) {
        params.putWhenAbsent("method", method)
        params.putWhenAbsent("business_code", "Muses_SDK")
        params.putWhenAbsent("agent", "1")
        params.putWhenAbsent("agent_version", MusesBaseDelegate.getDeviceId())
        params.putWhenAbsent("muses_env", serviceEnv.value.toString())
        params.putWhenAbsent("source", MusesBaseDelegate.getAppKey())
        params.putWhenAbsent("sdk_version", "2.6.5.11")
        // Milliseconds read at call time, so each call signs a different string.
        params.putWhenAbsent("timestamp", System.currentTimeMillis().toString())
        params.putWhenAbsent("phone_model", Build.MODEL)
        params.putWhenAbsent("cpu", getSoc())
        params.putWhenAbsent("qyid", QyContext.getQiyiId(QyContext.getAppContext()))
        // Must stay last so the digest covers every field added above. sign() still runs when the
        // caller supplied "sign", but its result is then dropped.
        params.putWhenAbsent("sign", sign(params, path, signOnlyParams))
    }

    // Form body fields take part in the signature only; they are not added to the params.
    fun appendCommonParamsPublic(
        paramMap: TreeMap<String, String>,
        action: String,
        method: String,
        body: MusesRequestBody? = null
    ) {
        val rawBody = body?.getBody()
        val signOnlyParams = mutableMapOf<String, String>()
        // Only FormBody fields are gathered, and a repeated field name keeps its last value. Other
        // body types add nothing to the signature.
        if (rawBody is FormBody) {
            for (index in 0 until rawBody.size()) {
                val paramsName = rawBody.name(index)
                val paramsValue = rawBody.value(index)
                signOnlyParams[paramsName] = paramsValue
            }
        }
        appendCommonParams(
            paramMap,
            action,
            method,
            if (signOnlyParams.isNotEmpty()) signOnlyParams else null
        )
    }

    /**
     * Signs and mutates params before dispatch, so afterwards the map holds the common fields. A
     * response with isSuccess false becomes a RuntimeException reading "(code) msg".
     */
    protected inline fun <reified T> doGet(path: String, params: TreeMap<String, String>, callback: MusesApiCallback<T>) {
        appendCommonParamsPublic(params, path, "GET")
        dslGet<T>(path, params) {
            onSuccess { res ->
                if (res.isSuccess) {
                    callback.onSuccess(res)
                } else {
                    callback.onFailure(RuntimeException("(${res.code}) ${res.msg}"))
                }
            }
            onFailure {
                callback.onFailure(it)
            }
        }
    }

    /**
     * Same flow as doGet, except the form fields of body are also signed.
     */
    protected inline fun <reified T> doPost(
        path: String,
        params: TreeMap<String, String>,
        body: MusesRequestBody,
        callback: MusesApiCallback<T>
    ) {
        appendCommonParamsPublic(params, path, "POST", body)
        dslPost<T>(path, params, body) {
            onSuccess { res ->
                if (res.isSuccess) {
                    callback.onSuccess(res)
                } else {
                    callback.onFailure(RuntimeException("(${res.code}) ${res.msg}"))
                }
            }
            onFailure {
                callback.onFailure(it)
            }
        }
    }

    override fun getHost(): String {
        return domain.host
    }
}
