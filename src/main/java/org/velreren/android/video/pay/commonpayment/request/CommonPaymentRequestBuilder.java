/*
 * Static factory for the three cashier HTTP calls the payment state machine makes: order submit,
 * payment result check and pingback. Each method copies fields from a params or pingback object
 * into POST parameters under a host resolved by PayServerHost and appends the client version taken
 * from the context. The first two also attach the parser that turns the reply into a model. Each
 * returned Request is only built, never sent here. Submit and check rewrite fields on the params
 * object passed in, so the caller sees the changed platform and version afterwards.
 */
package org.velreren.android.video.pay.commonpayment.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import android.content.Context;

import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.common.constants.CommonPlatformCode;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;
import org.velreren.android.video.pay.common.request.CommonPayRequestBuilder;
import org.velreren.android.video.pay.common.request.params.CashierInfoParams;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import org.velreren.android.video.pay.commonpayment.parsers.CashierPayOrderDataParser;
import org.velreren.android.video.pay.commonpayment.parsers.CashierPayResultParser;
import org.velreren.android.video.pay.commonpayment.pingback.CommonPayPingBack;
import org.velreren.android.video.pay.commonpayment.request.params.CashierResultParams;
import org.velreren.net.Request;

/**
 * 统一系统接口请求Builder
 */
public class CommonPaymentRequestBuilder extends BaseRequestBuilder{

    /**
     * Private constructor: the class is reached only through its static methods.
     */
    private CommonPaymentRequestBuilder(){};

    /**
     * 获取CashierOrderSubmit的请求request
     * @param context
     * @param params
     * @return
     */
    public static Request<CashierPayOrderData> getCashierOrderSubmitReq(Context context, CashierInfoParams params) {
        String url;
        // The ALIPAYDUTV3 pay type goes to the separate dut-cashier path with version 1.0 and a
        // platform from the context alone, so any platform the caller set is ignored. Every other
        // type uses version 2.0 and passes the caller's platform into getPayPlatform.
        if("ALIPAYDUTV3".equals(params.pay_type)){
            url = "dut-cashier/order/submit";
            params.version = "1.0";
            params.platform = CommonPlatformCode.getPayPlatform(context);
        }else{
            url = "cashier/order/submit";
            params.version = "2.0";
            params.platform = CommonPlatformCode.getPayPlatform(context, params.platform);
        }
        // These assignments come before the sign parameter is built below from this same params
        // object. Any field the signature reads therefore carries the value actually sent.
        params.deviceId = "";
        params.ip = "";
        Request<CashierPayOrderData> request = new Request.Builder<CashierPayOrderData>().
                url(PayServerHost.resolve("https://pay.videopay.example/" + url)).
                addParam("amount", params.amount).
                addParam("authcookie", params.authcookie).
                addParam("partner_order_no", params.partner_order_no).
                addParam("partner", params.partner).
                addParam("version", params.version).
                addParam("platform", params.platform).
                addParam("pay_type", params.pay_type).
                addParam("device_id", params.deviceId).
                addParam("ip", params.ip).
                addParam("sign", CommonPayRequestBuilder.getCashierInfoSign(params)).
                addParam("clientVersion", ContextUtil.getClientVersion(context)).
                parser(new CashierPayOrderDataParser()).
                method(Request.Method.POST).
                cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L).
                build(CashierPayOrderData.class);
        return request;
    }

    /**
     * 查询支付是否成功
     * @param context
     * @param params
     * @return
     */
    public static Request<CashierPayResultInternal> getCheckPaymentRequest(Context context, CashierResultParams params) {

        // Platform is rewritten in place with the same two-argument getPayPlatform used by
        // non-ALIPAYDUTV3 submits.
        params.platform = CommonPlatformCode.getPayPlatform(context, params.platform);

        // pay_center_order_code is sent under the name order_code; the params object's own
        // order_code, key and partner_order_no are not sent. This is the only request here with
        // maxRetry(1).
        Request<CashierPayResultInternal> request = new Request.Builder<CashierPayResultInternal>()
                .url(PayServerHost.resolve("https://pay.videopay.example/" + "cashier/order/check"))
                .addParam("content", params.content)
                .addParam("order_code", params.pay_center_order_code)
                .addParam("platform", params.platform)
                .addParam("pay_type", params.pay_type)
                .addParam("partner", params.partner)
                .addParam("clientVersion", ContextUtil.getClientVersion(context))
                .parser(new CashierPayResultParser())
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
                .method(Request.Method.POST).maxRetry(1)
                .build(CashierPayResultInternal.class);
        return request;
    }

    /**
     * 获取payPingBackRequest的请求
     * @param context
     * @param payPingBack
     * @return
     */
    public static Request<String> getCommonPayPingBackReq(Context context, CommonPayPingBack payPingBack) {
        // No parser is set and the result type is String, so the raw reply text reaches the
        // callback. Reports for every partner go to this same pingback path.
        Request<String> request = new Request.Builder<String>()
                .url(PayServerHost.resolve("https://pay.videopay.example/"+"cashier/pingback/alipay"))
                .addParam("type", payPingBack.type)
                .addParam("partner", payPingBack.partner)
                .addParam("order_code", payPingBack.order_code)
                .addParam("content", payPingBack.content)
                .addParam("platform", payPingBack.platform)
                .addParam("clientVersion", ContextUtil.getClientVersion(context))
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L).build(String.class);
        return request;
    }
}
