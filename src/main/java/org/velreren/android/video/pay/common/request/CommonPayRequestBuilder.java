/*
 * Builds the signed POST request that fetches cashier info. The Uri overload copies query
 * parameters and the user's auth cookie into CashierInfoParams. The params overload then fills
 * version and platform by cashier type and signs. getCashierInfoSign joins the set fields into a
 * fixed-order string, appends the key and hashes it with MD5, and the response goes through
 * CashierModelParser.
 */
package org.velreren.android.video.pay.common.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.common.constants.CommonPlatformCode;
import org.velreren.android.video.pay.common.models.CashierModel;
import org.velreren.android.video.pay.common.parsers.CashierModelParser;
import org.velreren.android.video.pay.common.request.params.CashierInfoParams;
import org.velreren.net.Request;

public class CommonPayRequestBuilder extends BaseRequestBuilder {

    /**
     * Appended to the joined parameter string just before hashing, so it is never sent as a
     * parameter itself.
     */
    private final static String SKEY = "YOUR_SIGN_KEY";

    private CommonPayRequestBuilder() {

    }

    /**
     * 获取收银台信息
     */
    public static Request<CashierModel> getCashierInfoReq(Context context, CashierInfoParams params) {
        String requestPath = "cashier/info?";
        // Withholding cashiers use a different path and version 1.0 and derive platform from the
        // context alone, discarding any platform from the Uri; all others use version 2.0 and pass
        // the given platform to getPayPlatform.
        if ("withholding".equals(params.cashierType)) {
            requestPath = "dut-cashier/info";
            params.version = "1.0";
            params.platform = CommonPlatformCode.getPayPlatform(context);
        } else {
            params.version = "2.0";
            params.platform = CommonPlatformCode.getPayPlatform(context, params.platform);
        }

        // Version and platform must already be set above because the sign is computed from them;
        // the request is network-only with maxRetry 1.
        return new Request.Builder<CashierModel>()
                .url(PayServerHost.resolve("https://pay.example/" + requestPath))
                .addParam("partner_order_no", params.partner_order_no)
                .addParam("partner", params.partner)
                .addParam("version", params.version)
                .addParam("platform", params.platform)
                .addParam("sign", getCashierInfoSign(params))
                .addParam("need_recharge_qd", params.need_recharge_qd)
                .addParam("authcookie", params.authcookie)
                .addParam("clientVersion", ContextUtil.getClientVersion(context))
                .parser(new CashierModelParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
                .maxRetry(1)
                .build(CashierModel.class);
    }

    public static Request<CashierModel> getCashierInfoReq(Context context, Uri uri) {
        CashierInfoParams params = new CashierInfoParams();
        // getQueryParameter returns null for absent keys, and the sign skips null or empty values,
        // so missing parameters simply drop out of the signature.
        params.partner_order_no = uri.getQueryParameter("partner_order_no");
        params.partner = uri.getQueryParameter("partner");
        params.need_recharge_qd = uri.getQueryParameter("needRechargeQD");
        params.cashierType = uri.getQueryParameter("cashierType");
        params.authcookie = UserInfoTools.getUserAuthCookie();
        params.platform = uri.getQueryParameter("platform");

        return getCashierInfoReq(context, params);
    }

    /**
     * 按参数名顺序拼接非空参数，末尾加上密钥后取MD5
     */
    public static String getCashierInfoSign(CashierInfoParams params) {
        // For example, partner p, partner_order_no o, platform x and version 2.0 give
        // partner=p&partner_order_no=o&platform=x&version=2.0 followed by the key. Fields signed
        // here but never set from the Uri, such as amount, ip and pay_type, stay empty and are
        // skipped.
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(params.amount)) {
            sb.append("amount").append("=").append(params.amount);
            sb.append("&");
        }

        if (!TextUtils.isEmpty(params.authcookie)) {
            sb.append("authcookie").append("=").append(params.authcookie);
            sb.append("&");
        }

        if (!TextUtils.isEmpty(params.deviceId)) {
            sb.append("device_id").append("=").append(params.deviceId);
            sb.append("&");
        }

        if (!TextUtils.isEmpty(params.ip)) {
            sb.append("ip").append("=").append(params.ip);
            sb.append("&");
        }

        if (!TextUtils.isEmpty(params.need_recharge_qd)) {
            sb.append("need_recharge_qd").append("=").append(params.need_recharge_qd);
            sb.append("&");
        }

        if (!TextUtils.isEmpty(params.partner)) {
            sb.append("partner").append("=").append(params.partner);
            sb.append("&");
        }

        if (!TextUtils.isEmpty(params.partner_order_no)) {
            sb.append("partner_order_no").append("=").append(params.partner_order_no);
            sb.append("&");
        }

        if (!TextUtils.isEmpty(params.pay_type)) {
            sb.append("pay_type").append("=").append(params.pay_type);
            sb.append("&");
        }

        if (!TextUtils.isEmpty(params.platform)) {
            sb.append("platform").append("=").append(params.platform);
            sb.append("&");
        }

        if (!TextUtils.isEmpty(params.version)) {
            sb.append("version").append("=").append(params.version);
        }

        String sign = "";
        // When no field is set nothing is hashed, and the sign is an empty string.
        if (!TextUtils.isEmpty(sb.toString())) {
            sb.append(SKEY);
            sign = Md5Tools.md5(sb.toString());
        }
        return sign;
    }
}
