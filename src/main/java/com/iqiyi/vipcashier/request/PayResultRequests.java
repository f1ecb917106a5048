/*
 * Builds two POST requests that ask the pay server about an order by its code. Each one joins the
 * caller's order code with the user token, device identifiers and client version, all read from
 * shared config when the method runs. The first request parses into BuyResult and sets a retry
 * count of 1. The second parses into VipPayResultData, asks for a trace id and sends a style
 * version. It also registers a performance callback that stores the newest timing entry in the
 * static PingbackSender.lastPerformance, the same field the store request builders write.
 */
package com.iqiyi.vipcashier.request;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.model.BuyResult;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.parser.BuyResultParser;
import com.iqiyi.vipcashier.parser.VipPayResultParser;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.PerformanceCallback;

import org.velreren.android.video.basepay.request.PayServerHost;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class PayResultRequests {
    //支付结果查询接口
    public static HttpRequest<BuyResult> buildBuyResultRequest(String orderCode) {
        // The builder evaluates every parameter value, including the token and the encoded phone
        // model, at build time, so a later login change does not reach an already built request.
        return new HttpRequest.Builder<BuyResult>()
                .url(PayServerHost.resolve("https://members.example/payresult/basic/query.action"))
                .addParam("source", "Android")
                .addParam("P00001", AccountState.getUserToken())
                .addParam("orderCode", orderCode)
                .addParam("platformCode", DeviceIdProvider.getPlatformCode())
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .addParam("cellphoneModel", URLEncoder.encode(StringUtils2.getCellphoneModel()))
                .addParam("dfp", ApiConfig.getDfp())
                .addParam("area", "cn")
                .addParam("app_lm", "cn")
                .addParam("lang", "zh_CN")
                .addParam("qylct", DeviceIdProvider.getQylct(PayManager.getInstance().context))
                .addParam("qybdlct", DeviceIdProvider.getQybdlct(PayManager.getInstance().context))
                .addParam("qyctxv", DeviceIdProvider.getQyctxv())
                .addParam("coordType", "2")
                .parser(new BuyResultParser())
                .genericType(BuyResult.class)
                .retryTime(1)
                .method(HttpRequest.Method.POST)
                .build();
    }

    //支付结果页查询接口
    public static HttpRequest<VipPayResultData> buildPayResultRequest(String orderCode) {
        // The builder is kept in a variable rather than built in one chain so that the performance
        // callback can be attached before build(). This request sets no retry count, unlike
        // buildBuyResultRequest.
        HttpRequest.Builder builder = new HttpRequest.Builder<VipPayResultData>()
                .url(PayServerHost.resolve("https://members.example/payresult/common/query.action"))
                .addParam("orderCode", orderCode)
                .addParam("P00001", AccountState.getUserToken())
                .addParam("platformCode", DeviceIdProvider.getPlatformCode())
                .addParam("area", "cn")
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("dfp", ApiConfig.getDfp())
                .addParam("cellphoneModel", URLEncoder.encode(StringUtils2.getCellphoneModel()))
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .addParam("qylct", DeviceIdProvider.getQylct(PayManager.getInstance().context))
                .addParam("qybdlct", DeviceIdProvider.getQybdlct(PayManager.getInstance().context))
                .addParam("qyctxv", DeviceIdProvider.getQyctxv())
                .addParam("coordType", "2")
                .addParam("styleVersion", "2.0")
                .method(HttpRequest.Method.POST)
                .genericType(VipPayResultData.class)
                .addTraceId(true)
                .parser(new VipPayResultParser());
        // The callback must be set before build(), because the built request takes its
        // configuration from the builder at that point.
        builder.performanceDataCallback(new PerformanceCallback() {
            @Override
            public void onRequestEnd(List<HashMap<String, Object>> performancesList) {
                // A null or empty list leaves the previous lastPerformance as it was. With three
                // entries, index 2, the last one, is stored.
                if(performancesList != null && performancesList.size() > 0) {
                    PingbackSender.lastPerformance = performancesList.get(performancesList.size() - 1);
                }
            }
        });
        return builder.build();
    }
}
