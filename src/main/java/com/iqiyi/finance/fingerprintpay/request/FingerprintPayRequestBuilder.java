/*
 * Builds signed POST requests for three wallet fingerprint-payment endpoints: status query, open
 * and close. Each method fills a map with the fields to sign and applies the shared settings from
 * BaseFingerprintPayRequestBuilder. It then adds the same fields to the builder under the same
 * names and appends a sign from FingerprintPayInfoUtils.getSign over the map and the user auth
 * cookie. Finally it sets BaseFingerprintResponseParser to turn the reply into a
 * BaseFingerprintPayResponse. In each method the map and the addParam list must name the same
 * keys, since only the map's entries reach getSign.
 */
package com.iqiyi.finance.fingerprintpay.request;

import com.iqiyi.finance.fingerprintpay.api.FingerprintPayInfoUtils;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.iqiyi.finance.fingerprintpay.parser.BaseFingerprintPayRequestBuilder;
import com.iqiyi.finance.fingerprintpay.parser.BaseFingerprintResponseParser;
import com.velreren.financesdk.forpay.constants.PayHost;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName FingerprintPayRequestBuilder
 */
public class FingerprintPayRequestBuilder extends BaseFingerprintPayRequestBuilder {

    /**
     * 查询是否开通指纹支付接口
     *
     * @param authType 密码类型
     * @return 返回HttpRequest
     */
    public static HttpRequest<BaseFingerprintPayResponse> getFingerprintStatusRequest(final String authType) {
        // Holds only the fields fed to getSign; the map itself is never handed to the builder, and
        // it has no sign entry, so the signature does not cover itself.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", FingerprintPayInfoUtils.getUserAuthCookie());
        params.put("device_id", FingerprintPayInfoUtils.getQiyiId());
        params.put("version", FingerprintPayInfoUtils.getVersion());
        params.put("platform", FingerprintPayInfoUtils.getPlatform());
        params.put("client_version", FingerprintPayInfoUtils.getClientVersion());
        params.put("ptid", FingerprintPayInfoUtils.getPtid());
        params.put("dfp", FingerprintPayInfoUtils.getDfp());
        params.put("agenttype", FingerprintPayInfoUtils.getAgentType());
        // authType comes from the caller and is the one field here not read from
        // FingerprintPayInfoUtils; it goes both into the signed map and into the request.
        params.put("authType", authType);
        HttpRequest.Builder<BaseFingerprintPayResponse> httpRequestBuilder = new HttpRequest.Builder<>();
        // Runs before the url and params are set so the shared timeouts and retry count land on
        // this builder; its return value is this same builder and is not needed.
        BaseFingerprintPayRequestBuilder.getCommonHttpRequest(httpRequestBuilder);
        httpRequestBuilder.url(PayHost.WALLET_HOST + "security/fingerprint/status");
        // Each getter is called again here rather than read back from the map, so the sent values
        // match the signed ones only if each getter returns the same value on both calls.
        httpRequestBuilder.addParam("authcookie", FingerprintPayInfoUtils.getUserAuthCookie());
        httpRequestBuilder.addParam("device_id", FingerprintPayInfoUtils.getQiyiId());
        httpRequestBuilder.addParam("version", FingerprintPayInfoUtils.getVersion());
        httpRequestBuilder.addParam("platform", FingerprintPayInfoUtils.getPlatform());
        httpRequestBuilder.addParam("client_version", FingerprintPayInfoUtils.getClientVersion());
        httpRequestBuilder.addParam("ptid", FingerprintPayInfoUtils.getPtid());
        httpRequestBuilder.addParam("dfp", FingerprintPayInfoUtils.getDfp());
        httpRequestBuilder.addParam("agenttype", FingerprintPayInfoUtils.getAgentType());
        httpRequestBuilder.addParam("authType", authType);
        // Added last and kept out of the map: the sign covers the nine map entries, authcookie
        // through authType, with the auth cookie passed as the second argument.
        httpRequestBuilder.addParam("sign",
                FingerprintPayInfoUtils.getSign(params, FingerprintPayInfoUtils.getUserAuthCookie()));
        httpRequestBuilder.genericType(BaseFingerprintPayResponse.class);
        httpRequestBuilder.parser(new BaseFingerprintResponseParser());
        httpRequestBuilder.method(HttpRequest.Method.POST);
        return httpRequestBuilder.build();
    }

    /**
     * 开通指纹支付接口
     *
     * @return 返回HttpRequest
     */
    public static HttpRequest<BaseFingerprintPayResponse> openFingerprintRequest() {
        // The open request signs six fields; unlike the status request it has no ptid, dfp,
        // agenttype or authType, and it adds phone_platform.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", FingerprintPayInfoUtils.getUserAuthCookie());
        params.put("device_id", FingerprintPayInfoUtils.getQiyiId());
        params.put("version", FingerprintPayInfoUtils.getVersion());
        // phone_platform is a fixed literal and must be the same string here and in the addParam
        // call below, or the sent value will differ from the signed one.
        params.put("phone_platform", "2");
        params.put("platform", FingerprintPayInfoUtils.getPlatform());
        params.put("client_version", FingerprintPayInfoUtils.getClientVersion());
        HttpRequest.Builder<BaseFingerprintPayResponse> httpRequestBuilder = new HttpRequest.Builder<>();
        BaseFingerprintPayRequestBuilder.getCommonHttpRequest(httpRequestBuilder);
        httpRequestBuilder.url(PayHost.WALLET_HOST + "security/fingerprint/open");
        httpRequestBuilder.addParam("authcookie", FingerprintPayInfoUtils.getUserAuthCookie());
        httpRequestBuilder.addParam("device_id", FingerprintPayInfoUtils.getQiyiId());
        httpRequestBuilder.addParam("version", FingerprintPayInfoUtils.getVersion());
        httpRequestBuilder.addParam("phone_platform", "2");
        httpRequestBuilder.addParam("platform", FingerprintPayInfoUtils.getPlatform());
        httpRequestBuilder.addParam("client_version", FingerprintPayInfoUtils.getClientVersion());
        // Signed over the six map entries, with the auth cookie again as the second argument.
        httpRequestBuilder.addParam("sign",
                FingerprintPayInfoUtils.getSign(params, FingerprintPayInfoUtils.getUserAuthCookie()));
        httpRequestBuilder.genericType(BaseFingerprintPayResponse.class);
        httpRequestBuilder.parser(new BaseFingerprintResponseParser());
        httpRequestBuilder.method(HttpRequest.Method.POST);
        return httpRequestBuilder.build();
    }

    /**
     * 关闭指纹支付接口
     *
     * @return 返回HttpRequest
     */
    public static HttpRequest<BaseFingerprintPayResponse> closeFingerprintRequest() {
        // The close request signs the smallest set, five fields: those of the status request minus
        // ptid, dfp, agenttype and authType.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", FingerprintPayInfoUtils.getUserAuthCookie());
        params.put("device_id", FingerprintPayInfoUtils.getQiyiId());
        params.put("version", FingerprintPayInfoUtils.getVersion());
        params.put("platform", FingerprintPayInfoUtils.getPlatform());
        params.put("client_version", FingerprintPayInfoUtils.getClientVersion());
        HttpRequest.Builder<BaseFingerprintPayResponse> httpRequestBuilder = new HttpRequest.Builder<>();
        BaseFingerprintPayRequestBuilder.getCommonHttpRequest(httpRequestBuilder);
        // Only the path and the field set differ from openFingerprintRequest; the timeouts,
        // parser, response type and method are the same.
        httpRequestBuilder.url(PayHost.WALLET_HOST + "security/fingerprint/close");
        httpRequestBuilder.addParam("authcookie", FingerprintPayInfoUtils.getUserAuthCookie());
        httpRequestBuilder.addParam("device_id", FingerprintPayInfoUtils.getQiyiId());
        httpRequestBuilder.addParam("version", FingerprintPayInfoUtils.getVersion());
        httpRequestBuilder.addParam("platform", FingerprintPayInfoUtils.getPlatform());
        httpRequestBuilder.addParam("client_version", FingerprintPayInfoUtils.getClientVersion());
        httpRequestBuilder.addParam("sign",
                FingerprintPayInfoUtils.getSign(params, FingerprintPayInfoUtils.getUserAuthCookie()));
        httpRequestBuilder.genericType(BaseFingerprintPayResponse.class);
        httpRequestBuilder.parser(new BaseFingerprintResponseParser());
        httpRequestBuilder.method(HttpRequest.Method.POST);
        return httpRequestBuilder.build();
    }
}
