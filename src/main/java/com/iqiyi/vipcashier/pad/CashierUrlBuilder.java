/*
 * Builds the network request and addresses used by a tablet cashier payment flow. One method makes
 * an unsent GET request that checks an order's status. Two methods make a tiny-URL service address
 * that wraps a long H5 payment page address. Both tiny-URL builders first put the inner page query
 * together from PayArg fields plus the current account token, app config and device values. They
 * then URL-encode that whole inner address into one outer `url` parameter and pass the final
 * string through PayServerHost.resolve. All methods are static and keep no state, so each call
 * reads the current values again.
 */
package com.iqiyi.vipcashier.pad;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.request.PayRequests;
import com.velreren.net.adapter.HttpRequest;

import org.velreren.android.video.basepay.request.PayServerHost;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class CashierUrlBuilder {

    /**
     * The request is only built here, not sent. It carries the current user token and
     * payArg.orderSeq, and its response is parsed by QueryOrderParser into a QueryOrder.
     */
    public static HttpRequest<QueryOrder> buildQueryOrderRequest(PayArg payArg) {
        return (new HttpRequest.Builder()).url(PayServerHost.resolve("https://i.vip.example/order/queryOrderStat.action"))
                .addParam("P00001", AccountState.getUserToken())
                .addParam("orderSeq", payArg.orderSeq)
                .parser(new QueryOrderParser())
                .method(HttpRequest.Method.GET)
                .addTraceId(true)
                .genericType(QueryOrder.class)
                .build();
    }

    /**
     * The orderSeq argument becomes the outer validTime parameter, while data.orderSeq goes into
     * the inner page query. Callers can therefore pass two different values.
     */
    public static String buildQrTinyUrl(Context context, PayArg data, String orderSeq) {
        // The third argument "0" is the same value that buildTinyUrl passes under the name
        // wechatAppId.
        String fvVersion = PayRequests.buildFrVersion(context, data, "0");

        StringBuilder sb = new StringBuilder();
        sb.append("https://vip.example/html5VIP/activity/zfb_bind_iqiyi_pay/index.html?");
        sb.append("platform=" + DeviceIdProvider.getPlatform());

        sb.append("&pid=" + data.pid);
        sb.append("&skuId=" + data.skuId);
        sb.append("&allowpay=" + 1);
        // The value is 0 in restricted mode and 1 otherwise. This method sends it inside the inner
        // page query, while buildTinyUrl sends it on the outer query.
        sb.append("&supportProgramType=" + (ApiConfig.isRestrictedMode() ? "0" : "1"));

        sb.append("&amount=" + data.amount);
        sb.append("&payAutoRenew=" + data.payAutoRenew);
        sb.append("&payParamCoupon=" + data.payParamCoupon);
        sb.append("&fv=" + data.fv);
        sb.append("&fc=" + data.fc);
        // UTF-8 is a charset every Java platform must support, so the catch branch, which uses the
        // platform default charset, is only a formal fallback.
        String vfUrlEncode = "";
        try {
            vfUrlEncode = URLEncoder.encode(fvVersion, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            vfUrlEncode = URLEncoder.encode(fvVersion);
        }
        // fr_version is encoded here and again when the whole inner address is encoded below. It
        // therefore still appears percent-encoded after the outer `url` parameter is decoded once.
        sb.append("&fr_version=" + vfUrlEncode);
        sb.append("&lang=zh_CN");
        sb.append("&app_lm=" + "cn");
        sb.append("&qyid=" + ApiConfig.getQiyiId());
        sb.append("&suiteABTestGroupId=" + data.suiteABTestGroupId);
        sb.append("&P00001=" + AccountState.getUserToken());
        sb.append("&serviceCode=" + data.serviceCode);
        sb.append("&version=" + "3.0");
        sb.append("&clientVersion=" + ApiConfig.getClientVersion());
        // Apart from fr_version, the device model is the only value encoded on its own. Every
        // other value is appended as it stands.
        sb.append("&cellphoneModel=" + URLEncoder.encode(StringUtils2.getCellphoneModel()));
        sb.append("&dfp=" + ApiConfig.getDfp());
        sb.append("&ptid=" + ApiConfig.getPtid());
        sb.append("&agenttype=" + ApiConfig.getAgentType());
        sb.append("&authType=" + 1);
        sb.append("&aid=" + data.aid);
        sb.append("&enableFingerprintPay=true");
        sb.append("&upgradeFull=" + data.upgradeFull);
        sb.append("&goods=" + data.goods);
        sb.append("&orderSeq=" + data.orderSeq);
        sb.append("&apiVersion=" + 2);
        sb.append("&qylct=" + DeviceIdProvider.getQylct(context));
        sb.append("&qybdlct=" + DeviceIdProvider.getQybdlct(context));
        sb.append("&qyctxv=" + DeviceIdProvider.getQyctxv());
        sb.append("&coordType=" + 2);
        // The version and codes parameters depend only on pointsActivityTypes being non-blank.
        // They are appended even when they are blank themselves.
        if (!StringUtils2.isBlank(data.pointsActivityTypes)) {
            sb.append("&pointsActivityTypes=" + data.pointsActivityTypes);
            sb.append("&pointsActivityVersion=" + data.pointsActivityVersion);
            sb.append("&pointsActivityCodes=" + data.pointsActivityCodes);
        }
        sb.append("&payTypeActCode=" + data.payTypeActCode);
        sb.append("&marketingCode=" + data.marketingCode);
        // A blank or null red-packet value becomes an empty parameter. For fields appended
        // directly, such as marketingCode, Java string concatenation turns a null into the text
        // "null".
        sb.append("&redPacketCode=" + (StringUtils2.isBlank(data.redPacketCode) ? "" : data.redPacketCode));
        sb.append("&redPacketBatchCode=" + (StringUtils2.isBlank(data.redPacketBatchCode) ? "" : data.redPacketBatchCode));
        sb.append("&redPacketFee=" + (StringUtils2.isBlank(data.redPacketFee) ? "" : data.redPacketFee));
        sb.append("&orderExt=" + data.orderExt);
        // Extra parameters go last, in the map's iteration order. An entry with a blank key or
        // value is skipped. A key that repeats an earlier name, such as pid, adds a second
        // occurrence rather than replacing the first.
        if (data.extraParams != null && data.extraParams.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = data.extraParams.entrySet().iterator();
            String key;
            String value;
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                key = entry.getKey();
                value = entry.getValue();
                if (StringUtils2.isBlank(key) || StringUtils2.isBlank(value)) {
                    continue;
                }
                sb.append("&" + key + "=" + value);
            }
        }

        // Encoding the full inner address keeps its `?`, `&` and `=` from splitting the outer
        // query. For example, `?pid=1&skuId=2` becomes `%3Fpid%3D1%26skuId%3D2`.
        String url1 = "url=" + URLEncoder.encode(sb.toString());
        String validTime = "&validTime=" + orderSeq;
        String agentType = "&agenttype=" + ApiConfig.getAgentType();
        String P00001 = "&P00001=" + AccountState.getUserToken();
        String fv = "&fv=" + data.fv;
        String fc = "&fc=" + data.fc;
        String dfp = "&dfp=" + ApiConfig.getDfp();

        // The outer query repeats agenttype, P00001, fv, fc and dfp next to the encoded inner
        // address.
        return PayServerHost.resolve("https://i.vip.example/client/store/qrcode/getTinyUrl?" + url1 + validTime + agentType + P00001 + fv + fc + dfp);
    }


    /**
     * This variant differs from buildQrTinyUrl in four ways. It puts fc and fv at the start only
     * when they are non-empty, and it leaves P00001 empty in the inner query. It adds a token
     * taken from the url argument plus device_id. Its outer query sends needTinyUrl,
     * supportProgramType and qyid instead of the user token, fv, fc and dfp.
     */
    public static String buildTinyUrl(Context context, PayArg data, String orderSeq, String url) {
        String wechatAppId = "0";
        String fvVersion = PayRequests.buildFrVersion(context, data, wechatAppId);
        String baseUrl = "https://vip.example/html5VIP/activity/zfb_bind_iqiyi_pay/index.html?";
        // If fc is empty but fv is set, the base address ends in `?&fv=...`. If both are empty,
        // the platform append below produces `?&platform=...`.
        if (!TextUtils.isEmpty(data.fc)) {
            baseUrl = baseUrl + "fc=" + data.fc;
        }
        if (!TextUtils.isEmpty(data.fv)) {
            baseUrl = baseUrl + "&fv=" + data.fv;
        }

        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("&platform=" + DeviceIdProvider.getPlatform());

        sb.append("&pid=" + data.pid);
        sb.append("&skuId=" + data.skuId);
        sb.append("&amount=" + data.amount);
        sb.append("&payAutoRenew=" + data.payAutoRenew);
        sb.append("&payParamCoupon=" + data.payParamCoupon);

        String vfUrlEncode = "";
        try {
            vfUrlEncode = URLEncoder.encode(fvVersion, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            vfUrlEncode = URLEncoder.encode(fvVersion);
        }
        sb.append("&fr_version=" + vfUrlEncode);
        sb.append("&lang=zh_CN");
        sb.append("&app_lm=" + "cn");
        sb.append("&suiteABTestGroupId=" + data.suiteABTestGroupId);
        sb.append("&P00001=");
        sb.append("&serviceCode=" + data.serviceCode);
        sb.append("&version=" + "3.0");
        sb.append("&clientVersion=" + ApiConfig.getClientVersion());
        sb.append("&cellphoneModel=" + URLEncoder.encode(StringUtils2.getCellphoneModel()));
        sb.append("&dfp=" + ApiConfig.getDfp());
        sb.append("&ptid=" + ApiConfig.getPtid());
        sb.append("&authType=" + 1);
        sb.append("&aid=" + data.aid);
        sb.append("&enableFingerprintPay=true");
        sb.append("&upgradeFull=" + data.upgradeFull);
        sb.append("&goods=" + data.goods);
        sb.append("&orderSeq=" + data.orderSeq);
        sb.append("&apiVersion=" + 2);
        sb.append("&qylct=" + DeviceIdProvider.getQylct(context));
        sb.append("&qybdlct=" + DeviceIdProvider.getQybdlct(context));
        sb.append("&qyctxv=" + DeviceIdProvider.getQyctxv());
        sb.append("&coordType=" + 2);
        if (!StringUtils2.isBlank(data.pointsActivityTypes)) {
            sb.append("&pointsActivityTypes=" + data.pointsActivityTypes);
            sb.append("&pointsActivityVersion=" + data.pointsActivityVersion);
            sb.append("&pointsActivityCodes=" + data.pointsActivityCodes);
        }
        sb.append("&payTypeActCode=" + data.payTypeActCode);
        sb.append("&marketingCode=" + data.marketingCode);
        sb.append("&redPacketCode=" + (StringUtils2.isBlank(data.redPacketCode) ? "" : data.redPacketCode));
        sb.append("&redPacketBatchCode=" + (StringUtils2.isBlank(data.redPacketBatchCode) ? "" : data.redPacketBatchCode));
        sb.append("&redPacketFee=" + (StringUtils2.isBlank(data.redPacketFee) ? "" : data.redPacketFee));
        sb.append("&orderExt=" + data.orderExt);
        sb.append("&allowpay=" + 1);

        // The url argument is sent as the inner token value, or as an empty value when it is null
        // or empty.
        sb.append("&token=" + (TextUtils.isEmpty(url) ? "" : url));

        sb.append("&qyid=" + ApiConfig.getQiyiId());
        // device_id and qyid are filled from the same ApiConfig.getQiyiId() value.
        sb.append("&device_id=" + ApiConfig.getQiyiId());

        // The same skipping rule as in buildQrTinyUrl applies here: entries with a blank key or
        // value are dropped and the rest are appended last.
        if (data.extraParams != null && data.extraParams.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = data.extraParams.entrySet().iterator();
            String key;
            String value;
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                key = entry.getKey();
                value = entry.getValue();
                if (StringUtils2.isBlank(key) || StringUtils2.isBlank(value)) {
                    continue;
                }
                sb.append("&" + key + "=" + value);
            }
        }

        String result = "https://i.vip.example/client/store/qrcode/getTinyUrl?";
        // The one-argument URLEncoder.encode uses the platform default charset.
        result += "url=" + URLEncoder.encode(sb.toString());
        result += "&agenttype=" + ApiConfig.getAgentType();
        result += "&needTinyUrl=1";
        result += "&supportProgramType=" + (ApiConfig.isRestrictedMode() ? "0" : "1");
        result += "&qyid=" + ApiConfig.getQiyiId();
        result += "&validTime=" + orderSeq;
        return PayServerHost.resolve(result);
    }
}
