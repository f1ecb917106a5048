/*
 * Builds the three signed GET requests of the fun-vip flow: cashier info, order submit and order
 * check. Each builder resolves its URL through PayServerHost, sets the parser and result type,
 * adds caller values (optional ones only when non-empty), then adds the shared parameters, and
 * signs last. Signing must come last because encryptRequest reads only the parameters present at
 * that moment, so a parameter added afterwards would travel unsigned. The signed string is the
 * path plus the encoded query, plus the auth cookie for a logged-in user, and its digest is sent
 * in the md5 header.
 */
package com.iqiyi.pay.fun.request;

import org.velreren.android.video.basepay.request.PayServerHost;
import androidx.annotation.NonNull;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PackageUtil;
import com.iqiyi.pay.fun.models.FunCashierInfo;
import com.iqiyi.pay.fun.models.FunCheckOrderResult;
import com.iqiyi.pay.fun.models.FunGetOrderResult;
import com.iqiyi.pay.fun.parsers.FunCashierInfoParser;
import com.iqiyi.pay.fun.parsers.FunCheckOrderResultParser;
import com.iqiyi.pay.fun.parsers.FunGetOrderResultParser;
import com.iqiyi.pay.vip.models.VipProduct;
import com.velreren.Protect;
import com.velreren.net.adapter.HttpRequest;

import java.net.URLEncoder;
import java.util.Map;

public class FunRequestBuilder {

    public static HttpRequest<FunCashierInfo> buildCashierInfoRequest(String fv, String fc, String amount, String payAutoRenew){
        String url = "https://comic.example" + "/views/1.0/fun/cashierView";
        HttpRequest.Builder<FunCashierInfo> builder = new HttpRequest.Builder<>();
        builder.url(PayServerHost.resolve(url));
        builder.method(HttpRequest.Method.GET);
        builder.genericType(FunCashierInfo.class);
        builder.parser(new FunCashierInfoParser());
        if(!BaseCoreUtil.isEmpty(fv)){
            builder.addParam("fv", fv);
        }
        if(!BaseCoreUtil.isEmpty(fc)){
            builder.addParam("fc",fc);
        }
        if(!BaseCoreUtil.isEmpty(amount)){
            builder.addParam("amount",amount);
        }
        if(!BaseCoreUtil.isEmpty(payAutoRenew)){
            builder.addParam("payAutoRenew",payAutoRenew);
        }
        appendFunCommonParams(builder);
        // The path given here repeats the URL's path without the host; it is the part of the
        // address that enters the signed string.
        encryptRequest("/views/1.0/fun/cashierView", builder);
        return builder.build();
    }

    public static HttpRequest<FunGetOrderResult> buildGetOrderRequest(String fv, String fc, @NonNull VipProduct product){
        HttpRequest.Builder<FunGetOrderResult> builder = new HttpRequest.Builder<>();
        // productId is always sent; "" + product.id turns the id into its string form.
        builder.addParam("productId", "" + product.id);
        builder.method(HttpRequest.Method.GET);
        builder.parser(new FunGetOrderResultParser());
        builder.genericType(FunGetOrderResult.class);
        builder.url(PayServerHost.resolve("https://comic.example" + "/order/1.0/monthly/submit"));
        if(!BaseCoreUtil.isEmpty(fv)){
            builder.addParam("fv", fv);
        }
        if(!BaseCoreUtil.isEmpty(fc)){
            builder.addParam("fc",fc);
        }
        appendFunCommonParams(builder);
        encryptRequest("/order/1.0/monthly/submit", builder);
        return builder.build();
    }
    public static HttpRequest<FunCheckOrderResult> buildCheckOrderRequest(String partnerOrderCode){
        String url = "https://comic.example" + "/order/1.0/monthly/check";
        HttpRequest.Builder<FunCheckOrderResult> builder = new HttpRequest.Builder<>();
        builder.url(PayServerHost.resolve(url));
        // Added even when empty; getQueryStr skips empty values, so an empty code is left out of
        // the signed string.
        builder.addParam("partnerOrderCode", partnerOrderCode);
        builder.method(HttpRequest.Method.GET);
        builder.parser(new FunCheckOrderResultParser());
        builder.genericType(FunCheckOrderResult.class);
        appendFunCommonParams(builder);
        encryptRequest("/order/1.0/monthly/check", builder);
        return builder.build();
    }

    /**
     * Shared by all three builders: platform code, qiyiId, current time in milliseconds and client
     * version, plus userId only for a logged-in user. Because the timestamp is part of the
     * parameters, the signature changes with build time.
     */
    public static void appendFunCommonParams(HttpRequest.Builder builder) {
        builder.addParam("srcPlatform", getSrcPlatform());
        builder.addParam("qiyiId", PayBaseInfoUtils.getQiyiId());
        builder.addParam("timeStamp", "" + System.currentTimeMillis());
        builder.addParam("appVer", PayBaseInfoUtils.getClientVersion());
        if (UserInfoTools.getUserIsLogin()) {
            builder.addParam("userId", UserInfoTools.getUID());
        }
    }

    /**
     * Returns "23" inside the SDK package and "10" otherwise.
     */
    private static String getSrcPlatform() {
        String srcPlatformIQIYI = "10";
        if (PackageUtil.isSdkPackage()) {
            srcPlatformIQIYI = "23";
        }
        return srcPlatformIQIYI;
    }

    /**
     * Builds the string to sign as path plus query, e.g. "/order/1.0/monthly/check" +
     * "partnerOrderCode=A1&srcPlatform=10&..." in the map's iteration order, adding a leading
     * slash if missing. For a logged-in user the auth cookie is appended to that string and also
     * sent as the authCookie header.
     */
    public static void encryptRequest(String encryptUrl, HttpRequest.Builder builder) {
        HttpRequest.Builder contextBuilder = builder;
        String dataresult = encryptUrl + getQueryStr(contextBuilder.getParams());
        if (!dataresult.startsWith("/")) {
            dataresult = "/" + dataresult;
        }
        String authcookie = null;
        if (UserInfoTools.getUserIsLogin()) {
            authcookie = UserInfoTools.getUserAuthCookie();
            dataresult += authcookie;
            builder.addHeader("authCookie", authcookie);
        }
        builder.addHeader("md5", getMD5Key(dataresult));
    }

    /**
     * Null or empty input comes back unchanged; any other string is passed with the pay manager's
     * context to Protect.getQdsc, whose result becomes the md5 header.
     */
    public static String getMD5Key(String str) {
        if (BaseCoreUtil.isEmpty(str)) {
            return str;
        }
        return Protect.getQdsc(QYPayManager.getInstance().mContext, str);
    }

    /**
     * Joins non-empty entries as URL-encoded key=value pairs separated by &, dropping the trailing
     * &: {fv:"a b", fc:""} gives "fv=a+b". Returns null for a null map or when building the string
     * throws.
     */
    private static String getQueryStr(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        try {
            final StringBuilder sb = new StringBuilder();
            for (final String key : params.keySet()) {
                final String value = params.get(key);
                if (!BaseCoreUtil.isEmpty(params.get(key))) {
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
                }
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } catch (final Exception e) {
            DbLog.e(e);
            return null;
        }
    }
}
