/*
 * Builds the POST request that asks the SMS service to send a verification code, using
 * BaseRequestBuilder's common setup. The caller supplies uid and a ready-made sign, and this
 * factory computes no signature. The sign must therefore already cover the uid, template, mobile
 * and code length sent here. The response is parsed into WGetSmsCodeModel.
 */
package com.velreren.financesdk.forpay.sms.request;

import com.velreren.financesdk.forpay.common.models.WGetSmsCodeModel;
import com.velreren.financesdk.forpay.common.parsers.WGetSmsCodeParser;
import com.velreren.financesdk.forpay.base.request.BaseRequestBuilder;
import com.velreren.net.adapter.HttpRequest;

public class SmsCodeRequestFactory extends BaseRequestBuilder {

    public static HttpRequest<WGetSmsCodeModel> buildSmsCodeRequest(String uid, String smsTemplate, String mobile, String smsCodeLength, String signText) {
        return getCommonHttpRequest(new HttpRequest.Builder<WGetSmsCodeModel>())
                .url("https://wallet.iqiyi.com/pay-service-sms/service/sms/send?")
                .addParam("uid", uid)
                .addParam("sms_template", smsTemplate)
                .addParam("mobile", mobile)
                .addParam("sms_code_length", smsCodeLength)
                .addParam("sign", signText)
                .parser(new WGetSmsCodeParser())
                .genericType(WGetSmsCodeModel.class)
                .method(HttpRequest.Method.POST)
                .build();
    }
}
