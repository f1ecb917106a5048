/*
 * Builds, without sending, a POST request that asks the billing server for the SMS code needed
 * before a phone payment. Values from DoPayParams, device and client info helpers, and the
 * logged-in user's cookie and UID are packed into form parameters. SmsDataParser turns the
 * response into SmsData. The caller owns running the returned request.
 */
package com.iqiyi.pay.vipphone.request;

import org.velreren.android.video.basepay.request.PayServerHost;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayPingbackInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.iqiyi.pay.vipphone.models.SmsData;
import com.iqiyi.pay.vipphone.parsers.SmsDataParser;
import com.velreren.net.adapter.HttpRequest;

import java.net.URLEncoder;

public class SmsRequestBuilder extends BaseRequestBuilder {
    /**
     * 支付前获取短信
     */
    public static HttpRequest<SmsData> getPaySMSRequest(DoPayParams param) {
        // fr_version is one ampersand-joined string sent as a single parameter. Only the phone
        // model is URL-encoded here, and any null field is joined as the text "null". For example,
        // aid "a1" and fr "f2" give "...&aid=a1&fr=f2&...", and aid and fr are also sent as their
        // own parameters below.
        String fr_version = "cellphoneModel=" + URLEncoder.encode(BaseCoreUtil.getMobileModel()) + "&" +
                "dfp=" + PayBaseInfoUtils.getDfp() + "&" +
                "d=" + PayBaseInfoUtils.getQiyiId() + "&" +
                "k=" + PayPingbackInfoUtils.getKey() + "&" +
                "v=" + PayBaseInfoUtils.getClientVersion() + "&" +
                "aid=" + param.aid + "&" +
                "fr=" + param.fr + "&" +
                "test=" + param.test + "&" +
                "peopleId=" + param.peopleId + "&" +
                "FromCasher=1";
        HttpRequest.Builder<SmsData> builder = new HttpRequest.Builder<>();
        // Each addParam adds one form field. Amount goes through String.valueOf, so a numeric
        // amount of 600 is sent as "600". All three timeouts get the same value, 30000.
        builder.url(PayServerHost.resolve("https://billing.example/pay/mobile-pay-vd.action"))
                .addParam("fr_version", fr_version)
                .addParam("serviceCode", param.serviceCode)
                .addParam("pid", param.pid)
                .addParam("amount", String.valueOf(param.amount))
                .addParam("aid", param.aid)
                .addParam("payType", param.payType)
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("uid", UserInfoTools.getUID())
                .addParam("fc", param.fc)
                .addParam("fr", param.fr)
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("payParamMobile", param.payParamMobile)
                .addParam("payParamOrderNo", param.payParamOrderNo)
                .addParam("payParamMobileCode", param.payParamMobileCode)
                .addParam("platform", PayVipInfoUtils.getBossPlatform())
                .addParam("type", "json")
                .addParam("resultType", "h5")
                .writeTimeout(30000)
                .readTimeout(30000)
                .connectTimeout(30000)
                .genericType(SmsData.class)
                .method(HttpRequest.Method.POST)
                .parser(new SmsDataParser());
        // genericType and parser together make the built request yield SmsData; building it does
        // no network work.
        return builder.build();
    }
}
