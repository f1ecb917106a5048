/*
 * Builds ready-to-send HttpRequest objects for the monthly auto-renew features. These cover status
 * queries, opening and cancelling auto-renew, removing or binding a payment type, and the prompts
 * shown during cancellation. Every method is static and follows the same sequence: create an
 * HttpRequest.Builder, set the URL, add parameters, attach a parser matching the generic result
 * type, set timeouts and the HTTP method, then call build(). User, device and platform values are
 * read from the utility classes at the moment each method runs. There are no fields, so separate
 * calls share no state. Some URLs get common parameters baked into the query string through
 * appendCommonParams; others are passed through PayServerHost.resolve first.
 */
package com.iqiyi.pay.monthly.request;

import org.velreren.android.video.basepay.request.PayServerHost;
import android.content.Context;

import com.iqiyi.basepay.api.utils.PayAutoRenewInfoUtils;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import com.iqiyi.pay.fun.request.FunRequestBuilder;
import com.iqiyi.pay.monthly.models.MonthLyTwStatus;
import com.iqiyi.pay.monthly.models.MonthlyBannerTw;
import org.velreren.android.video.pay.monthly.models.MonthlyBindResult;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelResult;
import com.iqiyi.pay.monthly.models.MonthlyCancelStepOneResult;
import com.iqiyi.pay.monthly.models.MonthlyOpenResult;
import com.iqiyi.pay.monthly.models.MonthlyRights;
import com.iqiyi.pay.monthly.models.MonthlyStatus;
import org.velreren.android.video.pay.monthly.models.PrivilegeInfo;
import com.iqiyi.pay.monthly.models.PrivilegeInfoTw;
import com.iqiyi.pay.monthly.parsers.MonthLyTwStatusParser;
import com.iqiyi.pay.monthly.parsers.MonthlyBannerTwParser;
import org.velreren.android.video.pay.monthly.parsers.MonthlyBindResultParser;
import org.velreren.android.video.pay.monthly.parsers.MonthlyCancelResultParser;
import com.iqiyi.pay.monthly.parsers.MonthlyCancelStepOneResultParser;
import com.iqiyi.pay.monthly.parsers.MonthlyOpenResultParser;
import com.iqiyi.pay.monthly.parsers.MonthlyRightsParser;
import com.iqiyi.pay.monthly.parsers.MonthlyStatusParser;
import org.velreren.android.video.pay.monthly.parsers.PrivilegeInfoParser;
import com.iqiyi.pay.monthly.parsers.PrivilegeInfoTwParser;
import com.velreren.net.adapter.HttpRequest;

/**
 * Holds only static factory methods, so it is never instantiated here; each method's parser and
 * genericType name the same model class, and the two must stay in step when a result type changes.
 */
public class MonthlyRequestBuilder extends BaseRequestBuilder {

    /**
     * Sends a GET for the rights shown on the manage-auto-renew page. Common parameters end up in
     * two places: appendCommonParams writes them into the query string, and
     * autoAddCommonParams(true) asks the builder to add its own set as well. vip_type is the only
     * extra parameter. Connect, read and write timeouts are each 10000.
     */
    public static HttpRequest<MonthlyRights> getMonthlyStatusFromIface(Context context, String vip_type) {
        StringBuffer buffer = new StringBuffer("https://api-gateway.example/aggregate/3.0/manage_monthly_payment?");
        // The returned buffer is kept rather than the original, so this code still works whether
        // or not the helper appends in place.
        buffer = appendCommonParams(buffer, context);
        HttpRequest.Builder<MonthlyRights> b = new HttpRequest.Builder<>();
        b.url(buffer.toString());
        b.addParam("vip_type", vip_type);
        b.parser(new MonthlyRightsParser());
        b.method(HttpRequest.Method.GET);
        b.connectTimeout(10000);
        b.readTimeout(10000);
        b.writeTimeout(10000);
        b.genericType(MonthlyRights.class);
        b.autoAddCommonParams(true);
        return b.build();
    }


    /**
     * Uses the same query-string pattern as getMonthlyStatusFromIface but adds no parameters of
     * its own; the whole request is the banner path plus the common parameters.
     */
    public static HttpRequest<MonthlyBannerTw> getMonthlyTwBannerRequest(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://api-gateway.example/");
        sb.append("aggregate/3.0/autopay_tw_banner?");
        sb = appendCommonParams(sb, context);
        // The builder is declared as a raw type, so its build() result is assigned to
        // HttpRequest<MonthlyBannerTw> without a compile-time type check.
        HttpRequest.Builder b = new HttpRequest.Builder<>();
        b.url(sb.toString());
        b.parser(new MonthlyBannerTwParser());
        b.connectTimeout(10000);
        b.readTimeout(10000);
        b.writeTimeout(10000);
        b.genericType(MonthlyBannerTw.class);
        b.autoAddCommonParams(true);
        b.method(HttpRequest.Method.GET);
        return b.build();
    }


    /**
     * Fetches the data for the cancel-auto-renew screen with the same query-string pattern; the
     * response is parsed into PrivilegeInfoTw.
     */
    public static HttpRequest<PrivilegeInfoTw> getCancelAutorenewInfo(Context context) {
        StringBuffer sb = new StringBuffer("https://api-gateway.example/aggregate/3.0/cancel_autorenew?");
        sb = appendCommonParams(sb, context);
        HttpRequest.Builder s = new HttpRequest.Builder<>();
        s.url(sb.toString());
        s.parser(new PrivilegeInfoTwParser());
        s.method(HttpRequest.Method.GET);
        s.autoAddCommonParams(true);
        s.genericType(PrivilegeInfoTw.class);
        s.connectTimeout(10000);
        s.readTimeout(10000);
        s.writeTimeout(10000);
        return s.build();
    }


    /**
     *
     * @param vipType 会员类型标志
     *
     * @return
     */
    public static HttpRequest<MonthlyStatus> getMonthlyStatus(String vipType) {
        // Sends a POST to the status endpoint resolved through PayServerHost. Identity values such
        // as uid, the P00001 auth cookie and device_id are taken from the current user and device
        // when this method runs. A request built before login therefore carries whatever those
        // getters returned at that time. Locale is fixed to cn and zh_CN.
        HttpRequest.Builder<MonthlyStatus> b = new HttpRequest.Builder<>();
        b.url(PayServerHost.resolve("https://vip-service.example/services/vip-query-api/autoRenewStatusCk.action"));
        b.addParam("uid", UserInfoTools.getUID());
        b.addParam("version", "1.0");
        b.addParam("P00001", UserInfoTools.getUserAuthCookie());
        b.addParam("layCode", "YOUR_LAY_CODE");
        b.addParam("app_lm", "cn");
        b.addParam("platform", PayVipInfoUtils.getBossPlatform());
        // partner is "Gphone" directly followed by the encoded client version. app_version below
        // sends that same encoded value on its own.
        b.addParam("partner", "Gphone" + BaseCoreUtil.encoding(PayBaseInfoUtils.getClientVersion()));
        b.addParam("lang", "zh_CN");
        b.addParam("device_id", PayBaseInfoUtils.getQiyiId());
        b.addParam("app_version", BaseCoreUtil.encoding(PayBaseInfoUtils.getClientVersion()));
        b.addParam("vipType", vipType);
        b.addParam("ps_v", BaseCoreUtil.getPayVersion());
        b.parser(new MonthlyStatusParser());
        b.connectTimeout(10000);
        b.readTimeout(10000);
        b.writeTimeout(10000);
        b.genericType(MonthlyStatus.class);
        b.method(HttpRequest.Method.POST);
        return b.build();
    }


    public static HttpRequest<MonthlyOpenResult> openMonthly(String vipType) {
        // The signature covers exactly three fields in this order: the auth cookie, the platform
        // and the username. The string is "P00001=<cookie>&platform=<platform>&username=<name>",
        // and the fixed key is appended before the MD5 hash is taken. For cookie "c", platform "p"
        // and username "u", the input is "P00001=c&platform=p&username=u" followed by the key.
        String pre = "P00001=" + UserInfoTools.getUserAuthCookie()
                + "&platform=" + PayVipInfoUtils.getBossPlatform() + "&username=" + UserInfoTools.getUserName();
        String sign = Md5Tools.md5(pre + "YOUR_SIGN_KEY");
        HttpRequest.Builder<MonthlyOpenResult> b = new HttpRequest.Builder<>();
        b.url(PayServerHost.resolve("https://vip-service.example/services/gphoneAutoRenew.action"));
        b.addParam("P00001", UserInfoTools.getUserAuthCookie());
        b.addParam("username", UserInfoTools.getUserName());
        b.addParam("platform", PayVipInfoUtils.getBossPlatform());
        b.addParam("sign", sign);
        b.addParam("vipType", vipType);
        b.addParam("lang", "zh_CN");
        b.addParam("app_lm", "cn");
        b.addParam("ps_v", BaseCoreUtil.getPayVersion());
        b.parser(new MonthlyOpenResultParser());
        b.genericType(MonthlyOpenResult.class);
        b.connectTimeout(10000);
        b.readTimeout(10000);
        b.writeTimeout(10000);
        b.method(HttpRequest.Method.POST);
        return b.build();
    }

    /**
     * cancel自动续费。
     *
     * @param vipType
     * @return
     */
    public static HttpRequest<MonthlyCancelResult> cancelMonthly(String vipType) {
        // Cancels auto-renew for the given vipType with a POST. The region is sent as mod=cn, and
        // no lang parameter is added.
        HttpRequest.Builder<MonthlyCancelResult> b = new HttpRequest.Builder<>();
        b.url(PayServerHost.resolve("https://vip-service.example/services/cancelAllautoRenew.action"));
        b.addParam("P00001", UserInfoTools.getUserAuthCookie());
        b.addParam("app_version", BaseCoreUtil.encoding(PayBaseInfoUtils.getClientVersion()));
        b.addParam("device_id", PayBaseInfoUtils.getQiyiId());
        b.addParam("mod", "cn");
        b.addParam("version", "1.0");
        b.addParam("platform", PayVipInfoUtils.getBossPlatform());
        b.addParam("vipType", vipType);
        b.addParam("ps_v", BaseCoreUtil.getPayVersion());
        b.parser(new MonthlyCancelResultParser());
        b.connectTimeout(10000);
        b.readTimeout(10000);
        b.writeTimeout(10000);
        b.genericType(MonthlyCancelResult.class);
        b.method(HttpRequest.Method.POST);
        return b.build();
    }

    /**
     * Cancels the fun-vip monthly auto-purchase with a GET to the termination path. The base
     * request carries only authCookie. When no fun-vip detail is available, that base request is
     * returned as it is, with no signing step.
     */
    public static HttpRequest<MonthlyCancelResult> cancelFunMonthly(MonthlyRights monthlyRights) {
        HttpRequest.Builder<MonthlyCancelResult> builder = new HttpRequest.Builder<>();
        builder.url(new StringBuilder().append("https://comic-shop.example")
                .append("/order/1.0/monthly/autopurchase/termination").toString());
        builder.addParam("authCookie", UserInfoTools.getUserAuthCookie());
        builder.method(HttpRequest.Method.GET);
        builder.parser(new MonthlyCancelResultParser());
        builder.genericType(MonthlyCancelResult.class);
        boolean isCancelableMonthlyForFun = monthlyRights != null && monthlyRights.autoRenew != null
                && monthlyRights.autoRenew.mFunVipDetail != null;
        if (isCancelableMonthlyForFun) {
            // signed request carrying the fun vip contract details
            MonthlyStatus.FunVipDetail detail = monthlyRights.autoRenew.mFunVipDetail;
            builder.addParam("authCookie", UserInfoTools.getUserAuthCookie());
            // id, sign_code and product_id are copied straight from the contract detail, so they
            // must describe the contract being terminated.
            builder.addParam("id", detail.id);
            builder.addParam("sign_code", detail.signCode);
            builder.addParam("product_id", detail.productId);
            FunRequestBuilder.appendFunCommonParams(builder);
            FunRequestBuilder.encryptRequest("/order/1.0/monthly/autopurchase/termination", builder);
            return builder.build();
        }
        return builder.build();
    }

    /**
     * 取消自动续费某项类型的支付方式。
     *
     * @param type    - 表示支付方式。
     * @param vipType
     * @return
     */
    public static HttpRequest<MonthlyCancelResult> removePayType(int type, String vipType) {
        // Removes one payment type from auto-renew. op is fixed to "0", and type is sent as its
        // decimal string, so 4 becomes "4". No timeouts are set, so the builder's defaults apply.
        HttpRequest.Builder<MonthlyCancelResult> builder = new HttpRequest.Builder<>();
        builder.url(PayServerHost.resolve("https://vip-service.example/services/autoRenew.action"));
        builder.addParam("P00001", UserInfoTools.getUserAuthCookie());
        builder.addParam("op", "0");
        builder.addParam("type", String.valueOf(type));
        builder.addParam("vipType", vipType);
        builder.addParam("ps_v", BaseCoreUtil.getPayVersion());
        builder.parser(new MonthlyCancelResultParser());
        builder.genericType(MonthlyCancelResult.class);
        builder.method(HttpRequest.Method.POST);
        return builder.build();
    }

    /**
     * 直接绑定一个支付方式。
     *
     * @param url
     * @return
     */
    public static HttpRequest<MonthlyBindResult> bindPaytype(String url) {
        // Uses the caller's URL unchanged and adds no parameters. The URL must therefore already
        // contain everything the bind call needs.
        HttpRequest.Builder<MonthlyBindResult> builder = new HttpRequest.Builder<>();
        builder.url(url);
        builder.parser(new MonthlyBindResultParser());
        builder.connectTimeout(10000);
        builder.readTimeout(10000);
        builder.writeTimeout(10000);
        builder.genericType(MonthlyBindResult.class);
        builder.method(HttpRequest.Method.GET);
        return builder.build();
    }

    /**
     * 获取台湾用户是否开通自动续费的状态的请求。
     *
     * @return
     */
    public static HttpRequest<MonthLyTwStatus> getMonthlyTwStatusRequest() {
        // Queries the auto-renew status for the Taiwan locale. Only uid comes from the user;
        // locale tw and lang zh_TW are fixed.
        HttpRequest.Builder<MonthLyTwStatus> builder = new HttpRequest.Builder<>();
        builder.url(PayServerHost.resolve("https://vip-service.example/services/autoRenewStatus.action"));
        builder.addParam("uid", UserInfoTools.getUID());
        builder.addParam("locale", "tw");
        builder.addParam("lang", "zh_TW");
        builder.parser(new MonthLyTwStatusParser());
        builder.connectTimeout(10000);
        builder.readTimeout(10000);
        builder.writeTimeout(10000);
        builder.genericType(MonthLyTwStatus.class);
        builder.method(HttpRequest.Method.POST);
        return builder.build();
    }

    /**
     * 台湾版和大陆版都经过这个流程。
     *
     * @param vipType
     * @return
     */
    public static HttpRequest<MonthlyCancelStepOneResult> cancelMonthlyStepOneRequest(String coverCategory, String vipType) {
        // Both the mainland and Taiwan modes use this first cancellation step. The region-specific
        // lang, app_lm and code values are added below the shared ones, before build().
        HttpRequest.Builder<MonthlyCancelStepOneResult> builder = new HttpRequest.Builder<>();
        builder.url(PayServerHost.resolve("https://vip-activity.example/interact/api/show"));
        builder.addParam("P00001", UserInfoTools.getUserAuthCookie());
        builder.addParam("platform", PayVipInfoUtils.getBossPlatform());
        builder.addParam("deviceID", PayBaseInfoUtils.getQiyiId());
        builder.addParam("version", BaseCoreUtil.encoding(PayBaseInfoUtils.getClientVersion()));
        builder.addParam("vipType", vipType);
        builder.parser(new com.iqiyi.pay.monthly.parsers.MonthlyCancelStepOneResultParser());
        builder.connectTimeout(10000);
        builder.readTimeout(10000);
        builder.writeTimeout(10000);
        builder.genericType(MonthlyCancelStepOneResult.class);
        builder.method(HttpRequest.Method.POST);
        // The branch is chosen by PayVipInfoUtils.isTwMode() when this method runs. A request
        // built before a mode switch keeps the old locale and code.
        if (PayVipInfoUtils.isTwMode()) {
            builder.addParam("lang", "zh_TW");
            builder.addParam("app_lm", "tw");
            builder.addParam("code", "YOUR_TW_CODE"); // twCode
        } else {
            builder.addParam("lang", "zh_CN");
            builder.addParam("app_lm", "cn");
            builder.addParam("code", "YOUR_CN_CODE"); //cnCode
        }
        // cover_category is sent only when BaseCoreUtil.isEmpty rejects the value. Otherwise the
        // parameter is left out entirely rather than sent blank.
        if (!BaseCoreUtil.isEmpty(coverCategory)) {
            builder.addParam("cover_category", coverCategory);
        }
        return builder.build();
    }

    /**
     * 获得取消自动续费一步步时所需要的提示信息等。
     *
     * @param interfaceCode
     * @param vipType
     * @return
     */
    public static HttpRequest<PrivilegeInfo> getPrivilegeInfo(String interfaceCode, String vipType) {
        // Gets the prompts for one step of the cancellation flow, where interfaceCode selects the
        // step.
        HttpRequest.Builder<PrivilegeInfo> builder = new HttpRequest.Builder<>();
        builder.url(PayServerHost.resolve("https://vip-activity.example/api/process.action"));
        builder.addParam("P00001", UserInfoTools.getUserAuthCookie());
        builder.addParam("deviceID", PayBaseInfoUtils.getQiyiId());
        builder.addParam("platform", PayVipInfoUtils.getBossPlatform());
        builder.addParam("version", BaseCoreUtil.encoding(PayBaseInfoUtils.getClientVersion()));
        builder.addParam("interfaceCode", interfaceCode);
        builder.addParam("vipType", vipType);
        builder.parser(new PrivilegeInfoParser());
        builder.connectTimeout(10000);
        builder.readTimeout(10000);
        builder.writeTimeout(10000);
        builder.genericType(PrivilegeInfo.class);
        // Only Taiwan mode adds lang and app_lm. In mainland mode neither parameter is sent.
        if (PayVipInfoUtils.isTwMode()) {
            builder.addParam("lang", "zh_TW");
            builder.addParam("app_lm", "tw");
        }
        return builder.build();
    }

    /**
     * Builds the unbind URL by plain string concatenation in a fixed order: auth_cookie, dut_type,
     * pay_type, platform, uid and sign. Values are appended raw, so callers must pass them already
     * URL-encoded. A null argument becomes the text "null", as StringBuffer.append does. For
     * example, inputs a, 1, 2, p, 9 and s produce
     * "...?auth_cookie=a&dut_type=1&pay_type=2&platform=p&uid=9&sign=s".
     */
    public static String getCancelMonthlyReqUrl(String authCookie, String dutType, String payType, String platform, String uid, String sign) {
        StringBuffer sb = new StringBuffer("");
        sb.append("https://account-service.example/pay/dut/unbindForGash.action?");
        sb.append("auth_cookie").append("=").append(authCookie).append("&");
        sb.append("dut_type").append("=").append(dutType).append("&");
        sb.append("pay_type").append("=").append(payType).append("&");
        sb.append("platform").append("=").append(platform).append("&");
        sb.append("uid").append("=").append(uid).append("&");
        sb.append("sign").append("=").append(sign);
        return sb.toString();
    }

    /**
     * Passes the call to PayAutoRenewInfoUtils, which takes its arguments in the opposite order
     * (context first). Callers use the returned buffer.
     */
    public static StringBuffer appendCommonParams(StringBuffer url, Context context) {
        return PayAutoRenewInfoUtils.appendCommonParams(context, url);
    }

}
