/*
 * Sends history requests to a URL built from the history domain and the lowercased business name.
 * Each request is given the client version first. clearPrivateMessage checks its inputs and posts
 * a form to "clearPrivateMessage", naming the token field after the configured auth type. The two
 * request methods are open, so subclasses can add parameters before calling up.
 */
package com.iqiyi.hcim.http

import android.os.Bundle

import com.iqiyi.hcim.connector.Connector
import com.iqiyi.hcim.core.im.HCConfig
import com.iqiyi.hcim.core.im.HCSDK
import com.iqiyi.hcim.entity.HttpResult
import com.iqiyi.hcim.manager.DomainManager
import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils

import java.util.Locale

import okhttp3.FormBody

import org.json.JSONObject

internal abstract class HistoryServiceImplNew : HistoryServiceApi {

    private val versionKey = "version"

    override fun clearPrivateMessage(authToken: String?, deviceId: String?, userId: Long): HttpResult<Unit> {
        // Invalid input returns a result that carries only an error message, and no request is
        // made.
        if (authToken.isNullOrBlank()) {
            return HttpResult<Unit>().setMsg("authToken 为空！")
        }
        if (userId < 1) {
            return HttpResult<Unit>().setMsg("无效的用户 ID：$userId")
        }
        val post = FormBody.Builder()
        // The field name depends on the auth type, for example "token" for OPEN_APP.
        post.add(authTypeName, authToken)
        post.add("userId", userId.toString())
        return HttpResult.fill(
            performPostRequest(
                "clearPrivateMessage",
                post
            )
        ) { }
    }

    private val historyUrl: String
        get() {
            val hcConfig: HCConfig? = HCSDK.INSTANCE.config
            val domain = DomainManager.getInstance().history()
            return "https://$domain/apis/${(hcConfig?.business?.lowercase(Locale.getDefault()))}/"
        }

    /**
     * 根据鉴权类型返回 token 参数名
     */
    protected val authTypeName: String
        get() = when (HCSDK.INSTANCE.config.authType) {
            // DEMO and PASSPORT both use "authcookie", and OPEN_APP uses "token". Any other type
            // falls back to "atoken".
            Connector.SaslType.DEMO,
            Connector.SaslType.PASSPORT -> "authcookie"
            Connector.SaslType.OPEN_APP -> "token"
            else -> "atoken"
        }

    @JvmOverloads
    protected open fun performGetRequest(
        path: String, params: Bundle, includeCommonParams: Boolean = true
    ): JSONObject {
        // This writes into the caller's Bundle, so the passed params are changed.
        params.putString(versionKey, HCSDK.getInstance().config.clientVersion)
        return ImHttpIpv6Utils.performGetRequest(
            "$historyUrl$path",
            params, includeCommonParams
        )
    }

    @JvmOverloads
    protected open fun performPostRequest(
        path: String, params: FormBody.Builder, includeCommonParams: Boolean = true
    ): JSONObject {
        // The version is added before build(), so it is part of the posted body.
        params.add(versionKey, HCSDK.getInstance().config.clientVersion)
        return ImHttpIpv6Utils.performPostRequest(
            "$historyUrl$path",
            params.build(),
            includeCommonParams
        )
    }
}
