/*
 * Builds the two POST requests the cashier sends to the pay server: one submits a payment order
 * and one checks its result. The submit request is signed: every field is put into a map that is
 * MD5-signed with a key, then the same fields are added to the request, with the signature
 * appended as "sign". The check request carries no signature and sets a retry value. Both methods
 * rewrite params.platform in place through PayPlatformUtil, so the caller's params object is
 * changed.
 */
package com.iqiyi.pay.commonpayment.request;

import org.velreren.android.video.basepay.request.PayServerHost;
import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.PayDeviceInfoUtil;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import com.iqiyi.basepay.util.PayPlatformUtil;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.pay.commonpayment.parsers.CashierPayOrderDataParser;
import org.velreren.android.video.pay.commonpayment.parsers.CashierPayResultParser;
import org.velreren.android.video.pay.commonpayment.request.params.CashierResultParams;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class CommonPaymentRequestBuilder extends BaseRequestBuilder {
    /**
     * Besides building the request, this overwrites params.platform, params.deviceId and params.ip
     * on the caller's object. The signature covers only the map, so each field must be put into
     * the map and added to the builder with the same key and value; a field added to the builder
     * alone is sent unsigned.
     */
    public static HttpRequest<CashierPayOrderData> getCashierOrderSubmitReq(Activity context, CashierInfoParams params) {
        // Normalised before either list is filled, so the map and the request carry the same
        // platform.
        params.platform = PayPlatformUtil.getPayPlatform(params.platform);
        params.deviceId = "";
        // Cleared here, so the "ip" field is sent as an empty string in both the signed map and
        // the request.
        params.ip = "";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("amount", params.amount);
        parameters.put("authcookie", UserInfoTools.getUserAuthCookie());
        parameters.put("partner_order_no", params.partner_order_no);
        parameters.put("partner", params.partner);
        parameters.put("version", "2.0"); //api version
        parameters.put("platform", params.platform);
        parameters.put("pay_type", params.pay_type);
        // device_id takes the same value as qiyi_id, not params.deviceId.
        parameters.put("device_id", PayBaseInfoUtils.getQiyiId());
        parameters.put("ip", params.ip);
        parameters.put("dfp", PayBaseInfoUtils.getDfp());
        parameters.put("appid", PayBaseInfoUtils.getAppId());
        parameters.put("qiyi_id", PayBaseInfoUtils.getQiyiId());
        parameters.put("client_version", PayBaseInfoUtils.getClientVersion());
        parameters.put("plugin_version", "unknown");
        parameters.put("client_os_version", PayDeviceInfoUtil.getOperators(context));
        parameters.put("client_code", PayBaseInfoUtils.getClientCode());
        parameters.put("android_id", PayDeviceInfoUtil.getAndroidId(context));
        parameters.put("android_imei", PayDeviceInfoUtil.getIMEI(context));
        // Computed only after the map is complete, so every entry above is covered; "sign" itself
        // is never part of the signed map.
        String sign = Md5Tools.md5Signature(parameters, "YOUR_SIGN_KEY");

        // Repeats the map's fields one for one. The getters are called a second time, so their
        // values must not change between the two passes or the signature no longer fits.
        HttpRequest.Builder<CashierPayOrderData> builder = new HttpRequest.Builder<>();
        builder.url(PayServerHost.resolve("https://pay.example/cashier/order/submit"));
        builder.addParam("amount", params.amount);
        builder.addParam("authcookie", UserInfoTools.getUserAuthCookie());
        builder.addParam("partner_order_no", params.partner_order_no);
        builder.addParam("partner", params.partner);
        builder.addParam("version", "2.0"); //api version
        builder.addParam("platform", params.platform);
        builder.addParam("pay_type", params.pay_type);
        builder.addParam("device_id", PayBaseInfoUtils.getQiyiId());
        builder.addParam("ip", params.ip);
        builder.addParam("dfp", PayBaseInfoUtils.getDfp());
        builder.addParam("appid", PayBaseInfoUtils.getAppId());
        builder.addParam("qiyi_id", PayBaseInfoUtils.getQiyiId());
        builder.addParam("client_version", PayBaseInfoUtils.getClientVersion());
        builder.addParam("plugin_version", "unknown");
        builder.addParam("client_os_version", PayDeviceInfoUtil.getOperators(context));
        builder.addParam("client_code", PayBaseInfoUtils.getClientCode());
        builder.addParam("android_id", PayDeviceInfoUtil.getAndroidId(context));
        builder.addParam("android_imei", PayDeviceInfoUtil.getIMEI(context));

        // Added last and outside the signed map.
        builder.addParam("sign", sign);

        // The parser and the generic type together decide how the response body becomes a
        // CashierPayOrderData.
        builder.parser(new CashierPayOrderDataParser());
        builder.genericType(CashierPayOrderData.class);
        builder.method(HttpRequest.Method.POST);

        return builder.build();
    }


    //获取支付结果
    public static HttpRequest<CashierPayResultInternal> getCheckPaymentRequest(Context context, CashierResultParams params) {
        params.platform = PayPlatformUtil.getPayPlatform(params.platform);
        HttpRequest.Builder<CashierPayResultInternal> builder = new HttpRequest.Builder<>();
        builder.url(PayServerHost.resolve("https://pay.example/cashier/order/check"));
        builder.addParam("authcookie", UserInfoTools.getUserAuthCookie());
        builder.addParam("order_code", params.pay_center_order_code);

        builder.addParam("partner_order_no", params.partner_order_no);
        builder.addParam("platform", params.platform);
        builder.addParam("pay_type", params.pay_type);
        builder.addParam("partner", params.partner);

        builder.addParam("clientVersion", PayBaseInfoUtils.getClientVersion());
        builder.addParam("version", "2.0"); //api version
        builder.parser(new CashierPayResultParser());
        builder.method(HttpRequest.Method.POST);
        builder.genericType(CashierPayResultInternal.class);
        // Sets a retry value of 1 through the HTTP adapter; the submit request leaves this unset.
        builder.retryTime(1);
        return builder.build();
    }

}
