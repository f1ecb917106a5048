/*
 * Builds the two POST requests of the VIP payment flow on the shared Request.Builder: one that
 * places a payment and one that queries whether a payment is confirmed. Each static method copies
 * fields from its params object into form parameters. It adds values read from the Context, such
 * as the platform code and client version, and attaches the parser that turns the response body
 * into the matching model. The class cannot be instantiated, and callers send the returned Request
 * themselves.
 */
package org.velreren.android.video.pay.vippayment.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import android.content.Context;

import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import com.iqiyi.pay.baidu.BaiDuAPKHelper;
import org.velreren.android.video.pay.order.constants.VipPlatformCode;
import org.velreren.android.video.pay.vippayment.models.PayDoPayData;
import org.velreren.android.video.pay.vippayment.models.PayResultData;
import org.velreren.android.video.pay.vippayment.parsers.PayDoPayDataParser;
import org.velreren.android.video.pay.vippayment.parsers.PayResultDataParser;
import org.velreren.android.video.pay.vippayment.request.params.DoPayParams;
import org.velreren.android.video.pay.vippayment.request.params.PayResultParams;
import org.velreren.net.Request;

public class VipPaymentRequestBuilder extends BaseRequestBuilder {

    /**
     * Private, so the class is only reached through its static factory methods.
     */
    private VipPaymentRequestBuilder() {
    }

    public static Request<PayResultData> getVipPayConfirmRequest(Context context, PayResultParams params) {
        // Sent with a fixed version of 2.0, timeouts of 20000, 5000 and 5000 ms and at most one
        // retry; PayResultDataParser turns the body into PayResultData.
        return new Request.Builder<PayResultData>().url(PayServerHost.resolve("https://vip.pay.example/payconfirm/query.action"))
                .addParam("version", "2.0").addParam("content", params.content)
                .addParam("P00001", params.P00001).addParam("payType", params.payType)
                .addParam("out_trade_no", params.out_trade_no).addParam("orderCode", params.orderCode)
                .addParam("platform", VipPlatformCode.getBossPlatform(context)).addParam("serviceCode", params.serviceCode)
                .addParam("cid", VipPlatformCode.get_ALIPAY_CID_VALUE()).addParam("clientVersion", ContextUtil.getClientVersion(context))
                .parser(new PayResultDataParser()).timeOut(20 * 1000, 5 * 1000, 5 * 1000).maxRetry(1)
                .method(Request.Method.POST).build(PayResultData.class);
    }

    public static Request<PayDoPayData> buildVipDoPayRequest(Context context, DoPayParams params) {
        // For payType "87" the useSDK flag comes from the helper's installed-package check, "1" if
        // found and "0" if not. This overwrites whatever the caller set, before the flag is sent
        // as the useSDK parameter.
        if ("87".equals(params.payType)) {
            params.useSDK = BaiDuAPKHelper.isPkgInstalled(context) ? "1" : "0";
        }

        // Joins several values into one query-style string sent as fr_version. The parts are
        // concatenated without URL encoding, so with aid "a1" and empty fr, test and peopleId it
        // ends in "&aid=a1&fr=&test=&peopleId=", and a null field appears as the text "null".
        String frVersion = "d=" + ContextUtil.getQiyiId(context) + "&" + "k=" + ContextUtil.get_Param_mkey_phone() +
                "&v=" + ContextUtil.getClientVersion(context) + "&aid=" + params.aid + "&fr=" + params.fr +
                "&test=" + params.test+"&peopleId="+params.peopleId;
        // amount is sent as its decimal text, so an unset amount of -1 goes out as "-1". device_id
        // comes from BaseCoreUtil.getIMEI, and the subParam_buyerAddress parameter is read from
        // the subParm_buyerAddress field.
        Request.Builder<PayDoPayData> request = new Request.Builder<PayDoPayData>().url
                (PayServerHost.resolve("https://vip.pay.example/pay/dopay.action")).addParam("pid", params.pid)
                .addParam("serviceCode", params.serviceCode).addParam("payType", params.payType)
                .addParam("amount", String.valueOf(params.amount)).addParam("P00001", params.P00001)
                .addParam("payParamCoupon", params.couponCode).addParam("aid", params.aid)
                .addParam("platform", VipPlatformCode.getBossPlatform(context)).addParam("version", "3.0")
                .addParam("mobile", params.mobile).addParam("expCard", params.expCard)
                .addParam("fr_version", frVersion).addParam("vd", params.vd)
                .addParam("fc", params.fc).addParam("fv", params.fv)
                .addParam("payAutoRenew", params.payAutoRenew).addParam("payParamMobile", params.payParamMobile)
                .addParam("payParamOrderNo", params.payParamOrderNo).addParam("payParamMobileCode", params.payParamMobileCode)
                .addParam("useSDK", params.useSDK)
                .addParam("enableCustomCheckout", params.enableCustomCheckout)
                .addParam("suiteABTestGroupId", params.suiteABTestGroupId)
                .addParam("clientVersion", ContextUtil.getClientVersion(context))
                .addParam("device_id", BaseCoreUtil.getIMEI(context))
                .addParam("subParam_email", params.subParam_email)
                .addParam("subParam_loveCode", params.subParam_loveCode)
                .addParam("subParam_carrierType", params.subParam_carrierType)
                .addParam("subParam_carrierNum", params.subParam_carrierNum)
                .addParam("subParam_printFlag", params.subParam_printFlag)
                .addParam("subParam_buyerName", params.subParam_buyerName)
                .addParam("subParam_buyerAddress", params.subParm_buyerAddress);


        // The ONLY_NET cache mode, given an empty key and zero age, asks for a network fetch
        // rather than a cached answer; the request retries once and PayDoPayDataParser builds the
        // PayDoPayData result.
        return request.maxRetry(1).method(Request.Method.POST).cacheMode(Request.CACHE_MODE.ONLY_NET,"",0L)
                .parser(new PayDoPayDataParser()).build(PayDoPayData.class);
    }
}
