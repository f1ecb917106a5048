/*
 * Builds the HTTP requests for placing a pay order and for the decp account query, and turns
 * network timing data into callback results. getOrder adds fixed entries to the PayArg's
 * extraParams and hands off to buildRequest. buildRequest derives the useSDK flag, uses it in the
 * fr_version string, picks the host from payCode, and puts fixed, optional and extra parameters
 * into one POST builder. buildRequest writes defaults back into the PayArg it receives, so the
 * caller sees returnUrl and extraParams changed afterwards. The performance callback it installs
 * stores the last timing entry in PingbackSender and passes the whole list to reportPerformance.
 */
package com.iqiyi.payment.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.api.infoAux.PingbackInfoUtils;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.util.PackageUtils;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.payment.decp.launcher.PayCodeUtils;
import com.iqiyi.payment.model.DecpAcountData;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.parser.DecpAcountDataParser;
import com.iqiyi.payment.parser.GetOrderResultParser;
import com.iqiyi.payment.paytype.models.PayType;
import com.velreren.net.adapter.HttpRequest;

import org.velreren.android.video.basepay.request.PayServerHost;
import com.velreren.net.adapter.PerformanceCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付下单相关请求
 */
public class PayRequests {

    /**
     * Joins device, client and PayArg values into one string of ampersand-separated key=value
     * pairs. Only the cellphone model is URL-encoded, and a null field becomes the text null
     * through string concatenation. hasShowedAgreement must not be null, since equals is called on
     * it.
     */
    public static String buildFrVersion(final Context ctx, @NonNull PayArg arg, String isAliPay) {
        String frVersion = ("cellphoneModel=" + URLEncoder.encode(StringUtils2.getCellphoneModel()) + "&dfp=" + ApiConfig.getDfp() + "&d=" + ApiConfig.getQiyiId() + "&k="
                + PingbackInfoUtils.getKey() + "&v=" + ApiConfig.getClientVersion() + "&aid=" + arg.aid + "&fr="
                + arg.fr + "&test=" + arg.test + "&qylct=" + DeviceIdProvider.getQylct(ctx) + "&qybdlct="
                + DeviceIdProvider.getQybdlct(ctx) + "&qyctxv=" + DeviceIdProvider.getQyctxv() + "&coordType=2&FromCasher="
                + arg.fromCasher + "&login=" + arg.login + "&isPasswordFreePay=" + arg.isPasswordFree + "&mod="
                + PingbackInfoUtils.getMode() + "&isAliPay=" + isAliPay + "&sid=" + ApiConfig.getSessionId());
        // Optional parts are appended only when non-empty. For example, a movieType of "1" adds
        // &MovieType=1, while an empty movieType adds nothing.
        if (!StringUtils2.isEmpty(arg.movieType)) {
            frVersion = frVersion + "&MovieType=" + arg.movieType;
        }
        if (!StringUtils2.isEmpty(arg.paymentQuick)) {
            frVersion = frVersion + "&paymentQuick=" + arg.paymentQuick;
        }
        if (arg.hasShowedAgreement.equals("true")) {
            frVersion += "&hasShowedAgreement=true";//支付设置为true，表示展示了协议内容
        }
        // These six fields are appended every time, even when they are null or empty.
        frVersion = frVersion + "&bkt=" + arg.bkt;
        frVersion = frVersion + "&e=" + arg.eParam;
        frVersion = frVersion + "&gatewayAbtest=" + arg.gatewayAbtest;
        frVersion = frVersion + "&loginResultType=" + arg.loginResultType;
        frVersion = frVersion + "&integral=" + arg.integral;
        frVersion = frVersion + "&diy_tag=" + arg.diyTag;

        // Extra pairs follow in the map's iteration order. A pair with an empty key or an empty
        // value is skipped.
        if (arg.frVersionParams != null && arg.frVersionParams.size() > 0) {
            for (Map.Entry<String, String> entry : arg.frVersionParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!StringUtils2.isEmpty(key) && !StringUtils2.isEmpty(value)) {
                    frVersion = frVersion + "&" + key + "=" + value;
                }
            }
        }
        return frVersion;
    }

    /**
     * Changes the caller's PayArg: extraParams is created if it is null, then gets apiVersion "2"
     * and goods. buildRequest later sends both as ordinary request parameters.
     */
    public static HttpRequest<GetOrderResult> getOrder(final Context ctx, @NonNull PayArg arg, final PayCallback callback) {
        if (arg.extraParams == null) {
            arg.extraParams = new HashMap<>();
        }
        arg.extraParams.put("apiVersion", "2");
        arg.extraParams.put("goods", arg.goods);
        return buildRequest(ctx, arg, GetOrderResult.class, new GetOrderResultParser(), callback);
    }

    /**
     * 构建下单请求
     */
    private static <T extends PayBaseModel> HttpRequest<T> buildRequest(final Context ctx, @NonNull PayArg arg, Class<T> resultClass, PayBaseParser<T> parser, final PayCallback callback) {
        // useSDK is "0" only when payType is one of the nine listed codes and Alipay is not
        // installed; otherwise it is "1". So payType 84 without Alipay gives "0", 84 with Alipay
        // gives "1", and any other code gives "1". The same value is sent as useSDK and as
        // isAliPay inside fr_version.
        String useSDK = ("84".equals(arg.payType) || "49".equals(arg.payType) || "404".equals(arg.payType) || "408".equals(arg.payType)
                || "414".equals(arg.payType) || "413".equals(arg.payType) || "412".equals(arg.payType) || "420".equals(arg.payType) || "426".equals(arg.payType))
                && !PackageUtils.isAlipayInstalled(ctx) ? "0" : "1";

        String frVersion = buildFrVersion(ctx, arg, useSDK);

        // The default return address is written back into arg, so the caller still sees it after
        // this call.
        if (StringUtils2.isEmpty(arg.returnUrl)) {
            arg.returnUrl = "example-phone://com.example.video/pay?";//跳转返回客户端的协议
        }


        // The host is the first field of payCode, falling back to the default pay action URL when
        // that field is empty. PayServerHost.resolve is applied in both cases.
        String host = PayCodeUtils.getFirstField(arg.payCode);
        if (TextUtils.isEmpty(host)) {
            host = "https://i.vip.example/pay/dopay.action";
        }
        // Fixed parameters. The user token is sent twice, as P00001 and as authcookie, and the
        // client version is sent as both clientVersion and client_version. The request is a POST
        // with retryTime 1 and a trace id, and goes through the gateway only when isGatewayEnabled
        // returns true.
        HttpRequest.Builder<T> builder = new HttpRequest.Builder<T>().url(PayServerHost.resolve(host)).addParam("pid", arg.pid)
                .addParam("skuId", arg.skuId)
                .addParam("serviceCode", arg.serviceCode)
                .addParam("payType", arg.payType)
                .addParam("amount", String.valueOf(arg.amount))
                .addParam("P00001", AccountState.getUserToken())
                .addParam("payParamCoupon", arg.payParamCoupon)
                .addParam("aid", arg.aid)
                .addParam("platform", DeviceIdProvider.getPlatform())
                .addParam("version", "3.0")
                .addParam("fr_version", frVersion)
                .addParam("fc", arg.fc)
                .addParam("fv", arg.fv)
                .addParam("payAutoRenew", arg.payAutoRenew)
                .addParam("useSDK", useSDK)
                .addParam("suiteABTestGroupId", arg.suiteABTestGroupId)
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("cellphoneModel", URLEncoder.encode(StringUtils2.getCellphoneModel()))
                .addParam("dfp", ApiConfig.getDfp())
                .addParam("returnUrl", arg.returnUrl)
                .addParam("ptid", ApiConfig.getPtid())
                .addParam("agenttype", ApiConfig.getAgentType())
                .addParam("authType", "1")
                .addParam("client_version", ApiConfig.getClientVersion())
                .addParam("authcookie", AccountState.getUserToken())
                .addParam("enableFingerprintPay", "true")
                .addParam("upgradeFull", arg.upgradeFull)
                .addParam("isPasswordFree", arg.isPasswordFree)
                .addParam("qylct", DeviceIdProvider.getQylct(ctx))
                .addParam("qybdlct", DeviceIdProvider.getQybdlct(ctx))
                .addParam("qyctxv", DeviceIdProvider.getQyctxv())
                .addParam("coordType", "2")
                .addParam("payTypeActCode", arg.payTypeActCode)
                .addParam("marketingCode", arg.marketingCode)
                .addParam("redPacketCode", arg.redPacketCode)
                .addParam("redPacketBatchCode", arg.redPacketBatchCode)
                .addParam("redPacketFee", arg.redPacketFee)
                .addParam("orderExt", arg.orderExt)
                .retryTime(1)
                .method(HttpRequest.Method.POST)
                .genericType(resultClass)
                .sendByGateway(isGatewayEnabled(arg))
                .addTraceId(true)
                .parser(parser);

        builder.addParam("lang", "zh_CN").addParam("app_lm", "cn");
        // The agreement flag is sent both inside fr_version and as a parameter of its own.
        if (arg.hasShowedAgreement.equals("true")) {
            builder.addParam("hasShowedAgreement", "true");//支付设置为true，表示展示协议对应的内容
        }
        // The four points fields are sent together, gated only on pointsActivityTypes being
        // non-empty. The other three are sent even if they are empty.
        if (!StringUtils2.isEmpty(arg.pointsActivityTypes)) {
            builder.addParam("pointsActivityTypes", arg.pointsActivityTypes)
                    .addParam("pointsActivityVersion", arg.pointsActivityVersion)
                    .addParam("pointsActivityCodes", arg.pointsActivityCodes)
                    .addParam("pointsActivitySkuCodes", arg.pointsActivitySkuCodes);
        }
        // Runs when the request ends. A non-empty list has its last entry stored in
        // PingbackSender.lastPerformance. The list, empty or not, is then passed to
        // reportPerformance together with the order callback.
        builder.performanceDataCallback(new PerformanceCallback() {
                                            @Override
                                            public void onRequestEnd(List<HashMap<String, Object>> performanceDataList) {
                                                int count;
                                                if (performanceDataList != null && (count = performanceDataList.size()) > 0) {
                                                    PingbackSender.lastPerformance = performanceDataList.get(count - 1);
                                                }
                                                reportPerformance(performanceDataList, callback);
                                            }
                                        }
        );

        if (arg != null) {
            if (arg.extraParams == null) {
                arg.extraParams = new HashMap<>();
            }

            // Query entries parsed from payCode are merged into extraParams and replace any
            // entries with the same key, including apiVersion and goods set by getOrder.
            Map<String, String> codeQmap = PayCodeUtils.parseQuery(arg.payCode);
            if (codeQmap != null) {
                arg.extraParams.putAll(codeQmap);
            }

            Map<String, String> temp = arg.extraParams;
            if (temp != null && temp.size() > 0) {
                // Every extra entry is added after the fixed and optional parameters.
                for (String key : arg.extraParams.keySet()) {
                    builder.addParam(key, arg.extraParams.get(key));
                }
            }
        }
        return builder.build();
    }

    /**
     * Unlike submitOrder, this sign uses the user token itself as the key. The map repeats all six
     * sent fields so that the sign covers each of them.
     */
    public static HttpRequest<DecpAcountData> queryDecpAccount(PayType rechargePayType) {

        String authcookie = AccountState.getUserToken();

        Map<String, String> map = new HashMap();
        map.put("account_id", rechargePayType.account_id);
        map.put("authcookie", authcookie);
        map.put("charset", "UTF-8");
        map.put("order_code", rechargePayType.order_code);
        map.put("platform", DeviceIdProvider.getPlatform());
        map.put("version", "1.0");
        String sign = Md5Tools.md5Signature(map, authcookie);
        return new HttpRequest.Builder<DecpAcountData>()
                .url(PayServerHost.resolve("https://pay.example/pay-web-bank-pay/decp/pay"))
                .addParam("account_id", rechargePayType.account_id)
                .addParam("authcookie", authcookie)
                .addParam("charset", "UTF-8")
                .addParam("order_code", rechargePayType.order_code)
                .addParam("platform", DeviceIdProvider.getPlatform())
                .addParam("version", "1.0")
                .addParam("sign", sign)
                .parser(new DecpAcountDataParser())
                .genericType(DecpAcountData.class)
                .retryTime(1)
                .method(HttpRequest.Method.POST)
                .build();
    }

    /**
     * Groups A and B use the gateway unless their flag is "1", while groups C and D use it only
     * when their flag is "1". Any other or null gatewayAbtest gives false. For example,
     * gatewayGroupA with a null flag gives true, and vipGroupC with a null flag gives false.
     */
    private static boolean isGatewayEnabled(@NonNull PayArg arg) {
        boolean isgateway;
        if ("gatewayGroupA".equals(arg.gatewayAbtest)) {
            isgateway = !"1".equals(arg.gatewayGroupAFlag);
        } else if ("gatewayGroupB".equals(arg.gatewayAbtest)) {
            isgateway = !"1".equals(arg.gatewayGroupBFlag);
        } else if ("vipGroupC".equals(arg.gatewayAbtest)) {
            isgateway = "1".equals(arg.vipGroupCFlag);
        } else if ("vipGroupD".equals(arg.gatewayAbtest)) {
            isgateway = "1".equals(arg.vipGroupDFlag);
        } else {
            isgateway = false;
        }
        return isgateway;
    }

    /**
     * For each timing entry, copies the known keys to diy_ names with their values as strings. It
     * then calls onSuccess once per entry, even when none of the keys were present and the map is
     * empty. A null or empty list instead produces a single onFail(null). A null callback is
     * skipped in both paths.
     */
    public static void reportPerformance(List<HashMap<String, Object>> performanceDataList, PayCallback callback) {
        if (performanceDataList != null && performanceDataList.size() > 0) {

            for (int i = 0; i < performanceDataList.size(); i++) {
                HashMap<String, Object> stringObjectHashMap = performanceDataList.get(i);
                HashMap<String, String> performanceMap = new HashMap<>();
                if (stringObjectHashMap.containsKey("dns_tm")) {
                    // Values become text by concatenation, so a dns_tm of 12 becomes a diy_dnstm
                    // of "12", and a null value becomes "null".
                    performanceMap.put("diy_dnstm", stringObjectHashMap.get("dns_tm") + "");
                }
                if (stringObjectHashMap.containsKey("tcpconn_tm")) {
                    performanceMap.put("diy_tcpcontm", stringObjectHashMap.get("tcpconn_tm") + "");
                }
                if (stringObjectHashMap.containsKey("ssl_tm")) {
                    performanceMap.put("diy_ssltm", stringObjectHashMap.get("ssl_tm") + "");
                }
                if (stringObjectHashMap.containsKey("biz_latency_tm")) {
                    performanceMap.put("diy_bizlatencytm", stringObjectHashMap.get("biz_latency_tm") + "");
                }
                if (stringObjectHashMap.containsKey("req_tm")) {
                    performanceMap.put("diy_sendreqtm", stringObjectHashMap.get("req_tm") + "");
                }
                if (stringObjectHashMap.containsKey("biz_respbody_tm")) {
                    performanceMap.put("diy_bizrestm", stringObjectHashMap.get("biz_respbody_tm") + "");
                }

                if (callback != null) {
                    callback.onSuccess(performanceMap);
                }
            }
        } else {
            if (callback != null) {
                callback.onFail(null);
            }

        }
    }
}
