/*
 * Builds the HTTP requests the cashier flow sends: cashier info, post-payment ad space and coupon
 * claim. The Uri overload copies order fields from a query string into CashierInfoParams and
 * passes them to the private builder. That builder maps the platform, adds user and device fields,
 * signs them with an MD5 signature and returns a POST request whose reply is parsed into a
 * CashierModel. The ad space request sends a signature supplied by the caller, and the coupon
 * request posts to whatever URL it is given.
 */
package com.iqiyi.pay.common.request;

import org.velreren.android.video.basepay.request.PayServerHost;
import android.app.Activity;
import android.net.Uri;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.PayDeviceInfoUtil;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import com.iqiyi.basepay.util.PayPlatformUtil;
import org.velreren.android.video.pay.common.models.CashierModel;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.pay.common.models.PayResultGetCouponModel;
import org.velreren.android.video.pay.common.parsers.CashierModelParser;
import com.iqiyi.commoncashier.parser.PayResultAdSpaceParser;
import com.iqiyi.pay.common.parsers.PayResultGetCouponParser;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CommonPayRequestBuilder extends BaseRequestBuilder {

    /**
     * Combines the order fields in params with user and device values and signs them. It returns a
     * POST request that CashierModelParser turns into a CashierModel. The mapped platform is
     * written back into params, so the caller's object is changed.
     */
    private static HttpRequest<CashierModel> getCashierInfoReq(Activity activity, CashierInfoParams params) {

        // Mapping before anything else means the signed map and the sent params both carry the
        // mapped platform, not the raw value from the caller.
        params.platform = PayPlatformUtil.getPayPlatform(params.platform);

        // The map repeats the keys and values that are later added to the request and serves only
        // as input to the signature. A field added, renamed or changed in one list must be changed
        // the same way in the other, or the signature no longer covers what is sent.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("partner_order_no", params.partner_order_no);
        paramsMap.put("partner", params.partner);
        paramsMap.put("version", "2.0");
        paramsMap.put("platform", params.platform);
        paramsMap.put("need_recharge_qd", params.need_recharge_qd);
        paramsMap.put("authcookie", UserInfoTools.getUserAuthCookie());
        paramsMap.put("dfp", PayBaseInfoUtils.getDfp());
        paramsMap.put("appid", PayBaseInfoUtils.getAppId());
        paramsMap.put("qiyi_id", PayBaseInfoUtils.getQiyiId());
        paramsMap.put("device_id", PayBaseInfoUtils.getQiyiId());
        paramsMap.put("client_version", PayBaseInfoUtils.getClientVersion());
        paramsMap.put("plugin_version", "unknown");
        paramsMap.put("client_os_version", PayDeviceInfoUtil.getOperators(activity));
        paramsMap.put("client_code", PayBaseInfoUtils.getClientCode());
        paramsMap.put("android_id", PayDeviceInfoUtil.getAndroidId(activity));
        paramsMap.put("android_imei", PayDeviceInfoUtil.getIMEI(activity));
        paramsMap.put("agenttype", PayBaseInfoUtils.getAgentType());
        paramsMap.put("ptid", PayBaseInfoUtils.getPtid());
        paramsMap.put("authType", "1");

        // The signature is computed over the map with a fixed key. It is then sent as its own
        // "sign" param, so it is never part of its own input.
        String sign = Md5Tools.md5Signature(paramsMap, "YOUR_CASHIER_SIGN_KEY");

        HttpRequest.Builder<CashierModel> requestBuilder = new HttpRequest.Builder<>();
        requestBuilder.url(PayServerHost.resolve("https://pay.vendor.example/cashier/info?"));
        requestBuilder.addParam("partner_order_no", params.partner_order_no);
        requestBuilder.addParam("partner", params.partner);
        requestBuilder.addParam("version", "2.0");
        requestBuilder.addParam("platform", params.platform);
        requestBuilder.addParam("need_recharge_qd", params.need_recharge_qd);
        requestBuilder.addParam("authcookie", UserInfoTools.getUserAuthCookie());
        requestBuilder.addParam("dfp", PayBaseInfoUtils.getDfp());
        requestBuilder.addParam("appid", PayBaseInfoUtils.getAppId());
        requestBuilder.addParam("qiyi_id", PayBaseInfoUtils.getQiyiId());
        requestBuilder.addParam("device_id", PayBaseInfoUtils.getQiyiId());
        requestBuilder.addParam("client_version", PayBaseInfoUtils.getClientVersion());
        requestBuilder.addParam("plugin_version", "unknown");
        requestBuilder.addParam("client_os_version", PayDeviceInfoUtil.getOperators(activity));
        requestBuilder.addParam("client_code", PayBaseInfoUtils.getClientCode());
        requestBuilder.addParam("android_id", PayDeviceInfoUtil.getAndroidId(activity));
        requestBuilder.addParam("android_imei", PayDeviceInfoUtil.getIMEI(activity));
        requestBuilder.addParam("agenttype", PayBaseInfoUtils.getAgentType());
        requestBuilder.addParam("ptid", PayBaseInfoUtils.getPtid());
        requestBuilder.addParam("authType", "1");

        // Added only after every signed field, and it is not present in paramsMap.
        requestBuilder.addParam("sign", sign);

        requestBuilder.parser(new CashierModelParser());
        requestBuilder.method(HttpRequest.Method.POST);
        requestBuilder.genericType(CashierModel.class);
        requestBuilder.retryTime(1);

        return requestBuilder.build();
    }



    /**
     * Reads the order fields from the query of uri. getQueryParameter returns null for a missing
     * key, so absent fields replace the empty-string defaults with null. The query key
     * needRechargeQD feeds need_recharge_qd.
     */
    public static HttpRequest<CashierModel> getCashierInfoReq(Activity activity, Uri uri) {
        CashierInfoParams params = new CashierInfoParams();
        params.partner_order_no = uri.getQueryParameter("partner_order_no");
        params.partner = uri.getQueryParameter("partner");
        params.need_recharge_qd = uri.getQueryParameter("needRechargeQD");
        params.cashierType = uri.getQueryParameter("cashierType");
        params.platform = uri.getQueryParameter("platform");

        return getCashierInfoReq(activity, params);
    }


    /**
     * Sends each argument under the server's field name: ver goes out as "version", platFrom as
     * "platform" and cver as "client_version". sign is taken as given, and nothing here computes
     * or checks it against the other values.
     */
    public static HttpRequest<PayResultAdSpaceModel> getAdSpaceReq(final String uid, final String partner, final String ver,
                                                                   final String platFrom, final String cver, final String cashierType,
                                                                   final String orderCode, String sign) {

        HttpRequest.Builder<PayResultAdSpaceModel> requestBuilder = new HttpRequest.Builder<>();
        requestBuilder.url(PayServerHost.resolve("https://pay.vendor.example/cashier/market"));

        requestBuilder.addParam("uid", uid);
        requestBuilder.addParam("partner", partner);
        requestBuilder.addParam("version", ver);
        requestBuilder.addParam("platform", platFrom);
        requestBuilder.addParam("client_version", cver);
        requestBuilder.addParam("cashier_type", cashierType);
        requestBuilder.addParam("order_code", orderCode);
        requestBuilder.addParam("sign", sign);

        requestBuilder.parser(new PayResultAdSpaceParser());
        requestBuilder.method(HttpRequest.Method.POST);
        requestBuilder.genericType(PayResultAdSpaceModel.class);
        requestBuilder.retryTime(1);

        return requestBuilder.build();
    }

    /**
     * Uses url exactly as given, without PayServerHost.resolve, and adds no params or sign.
     * Anything the server needs must already be part of the URL.
     */
    public static HttpRequest<PayResultGetCouponModel> getCouponReq(String url) {
        HttpRequest.Builder<PayResultGetCouponModel> requestBuilder = new HttpRequest.Builder<>();
        requestBuilder.url(url);

        requestBuilder.parser(new PayResultGetCouponParser());
        requestBuilder.method(HttpRequest.Method.POST);
        requestBuilder.genericType(PayResultGetCouponModel.class);
        requestBuilder.retryTime(1);

        return requestBuilder.build();
    }
}
