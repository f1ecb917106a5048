/*
 * Builds the POST request that asks the wallet backend's SMS service to send a verification code.
 * The builder first gets the shared timeouts and retry setting from getCommonHttpRequest, then the
 * URL on PayHost.WALLET_HOST, five parameters, the parser and the result type.
 */
package com.velreren.financesdk.forpay.common.request;

import com.velreren.financesdk.forpay.base.request.BaseRequestBuilder;
import com.velreren.financesdk.forpay.common.models.WGetSmsCodeModel;
import com.velreren.financesdk.forpay.common.parsers.WGetSmsCodeParser;
import com.velreren.financesdk.forpay.constants.PayHost;
import com.velreren.net.adapter.HttpRequest;

/**
 * 钱包公共请求链接
 */
public class WCommonRequestBuilder extends BaseRequestBuilder {

    /**
     * 获取短信验证码
     * @param uid 用户uid
     * @param sms_template 短信类型
     * @param mobile 手机号
     * @param sms_code_length 短信验证码长度
     * @param sign 签名
     *
     * @return HttpRequest
     */
    public static HttpRequest<WGetSmsCodeModel> getSmsCodeReq(String uid,
            String sms_template, String mobile, String sms_code_length, String sign) {
        HttpRequest.Builder<WGetSmsCodeModel> builder = new HttpRequest.Builder<>();
        getCommonHttpRequest(builder);
        builder.url(PayHost.WALLET_HOST + "pay-service-sms/service/sms/send?");
        // Parameters are added directly rather than through addParams, so empty values still reach
        // the builder, and no authcookie is put by putCommonParams.
        builder.addParam("uid",uid);
        builder.addParam("sms_template",sms_template);
        builder.addParam("mobile",mobile);
        builder.addParam("sms_code_length",sms_code_length);
        builder.addParam("sign",sign);
        // The parser and genericType together fix WGetSmsCodeModel as the type the returned
        // request yields.
        builder.parser(new WGetSmsCodeParser());
        builder.genericType(WGetSmsCodeModel.class);
        builder.method(HttpRequest.Method.POST);
        return builder.build();
    }
}
