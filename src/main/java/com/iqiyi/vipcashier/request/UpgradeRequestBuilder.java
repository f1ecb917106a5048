/*
 * Builds the requests of the single-purchase flow: the checkout that loads the purchase page, the
 * query for an order's result, and the unlock checkout. All three are POSTs with trace ids, their
 * URLs resolved through PayServerHost, and params read from the session and device helpers while
 * building. buildVodCheckout and queryVodResult each register a PerformanceCallback that stores
 * the last performance record in the static PingbackSender.lastPerformance, the only state these
 * requests share.
 */
package com.iqiyi.vipcashier.request;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.account.AccountState;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.request.PayServerHost;
import com.iqiyi.vipcashier.model.PreRequestData;
import com.iqiyi.vipcashier.model.UpgradeSingleData;
import com.iqiyi.vipcashier.model.UpgradeSingleResult;
import com.iqiyi.vipcashier.parser.PreRequestDataParser;
import com.iqiyi.vipcashier.parser.UpgradeSingleDataParser;
import com.iqiyi.vipcashier.parser.UpgradeSingleResultParser;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.PerformanceCallback;
import com.velreren.net.adapter.RequestPriority;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class UpgradeRequestBuilder {

    /**
     * Loads the single-purchase checkout for aid and pid with a POST. supportVipDiscount and from
     * are passed through unchanged, payTypeVersion is fixed at "7.0" and coordType at "2". It is
     * the only request here with retryTime(3); the other two use 1.
     */
    public static HttpRequest<UpgradeSingleData> buildVodCheckout(String aid,
                                                              String pid,
                                                              String vipType,
                                                              String supportVipDiscount,
                                                              String from) {
        // Timeouts are 10000 ms each for read, connect and write, and priority is IMMEDIATE.
        // cellphoneModel is escaped with the one-argument URLEncoder.encode, which uses the
        // platform default charset.
        HttpRequest.Builder<UpgradeSingleData> builder = new HttpRequest.Builder<UpgradeSingleData>()
                .url(PayServerHost.resolve("https://i.vip.example/client/store/mobile/vodCheckout.action"))
                .addParam("aid", aid)
                .addParam("pid", pid)
                .addParam("vipType", vipType)
                .addParam("from", from)
                .addParam("supportVipDiscount", supportVipDiscount)
                .addParam("platform", DeviceIdProvider.getPlatform())
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .addParam("packageVersion", "1.0")
                .addParam("payTypeVersion", "7.0")
                .addParam("qylct", DeviceIdProvider.getQylct(PayManager.getInstance().context))
                .addParam("qybdlct", DeviceIdProvider.getQybdlct(PayManager.getInstance().context))
                .addParam("qyctxv", DeviceIdProvider.getQyctxv())
                .addParam("coordType", "2")
                .addParam("cellphoneModel", URLEncoder.encode(BaseCoreUtil.getMobileModel()))
                .parser(new UpgradeSingleDataParser())
                .method(HttpRequest.Method.POST)
                .genericType(UpgradeSingleData.class)
                .addTraceId(true)
                .retryTime(3)
                .readTimeout(10000)
                .connectTimeout(10000)
                .writeTimeout(10000)
                .priority(RequestPriority.IMMEDIATE);
        // PingbackSender.lastPerformance is a single static field, so whichever instrumented
        // request ends last overwrites it. A null or empty list leaves the previous value in
        // place.
        builder.performanceDataCallback(new PerformanceCallback() {
            @Override
            public void onRequestEnd(List<HashMap<String, Object>> list) {
                // keep the last performance record for the pingback
                if (null != list && list.size() > 0) {
                    // Takes the final record, for example index 2 of a three-element list.
                    PingbackSender.lastPerformance = list.get(list.size() - 1);
                }
            }
        });

        return builder.build();
    }

    /**
     * Asks for the result of orderCode with a POST and one retry. It sets no timeouts or priority
     * of its own and, like buildVodCheckout, records performance data.
     */
    public static HttpRequest<UpgradeSingleResult> queryVodResult(String orderCode) {
        HttpRequest.Builder<UpgradeSingleResult> builder = new HttpRequest.Builder<UpgradeSingleResult>()
                .url(PayServerHost.resolve("https://i.vip.example/payresult/common/vodStore"))
                .addParam("orderCode", orderCode)
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("platform", DeviceIdProvider.getPlatform())
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("cellphoneModel", URLEncoder.encode(BaseCoreUtil.getMobileModel()))
                .parser(new UpgradeSingleResultParser())
                .method(HttpRequest.Method.POST)
                .addTraceId(true)
                .genericType(UpgradeSingleResult.class)
                .retryTime(1);
        // This callback is a copy of the one in buildVodCheckout. Both write to
        // PingbackSender.lastPerformance, so a change to what is kept belongs in both.
        builder.performanceDataCallback(new PerformanceCallback() {
            @Override
            public void onRequestEnd(List<HashMap<String, Object>> list) {
                // keep the last performance record for the pingback
                if (null != list && list.size() > 0) {
                    PingbackSender.lastPerformance = list.get(list.size() - 1);
                }
            }
        });

        return builder.build();
    }

    /**
     * Loads the unlock checkout for aid. checkoutInfo is not sent to the server; it goes to the
     * PreRequestDataParser constructor, so it reaches only the parser. This call sends no pid,
     * vipType or packageVersion, uses the same 10000 ms timeouts and IMMEDIATE priority as
     * buildVodCheckout, and has one retry and no performance callback.
     */
    public static HttpRequest<PreRequestData> buildVodUnlockCheckout(String aid, String checkoutInfo) {
        HttpRequest.Builder<PreRequestData> builder = new HttpRequest.Builder<PreRequestData>()
                .url(PayServerHost.resolve("https://i.vip.example/client/store/mobile/vodUnLockCheckout.action"))
                .addParam("aid", aid)
                .addParam("platform", DeviceIdProvider.getPlatform())
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .addParam("payTypeVersion", "7.0")
                .addParam("qylct", DeviceIdProvider.getQylct(PayManager.getInstance().context))
                .addParam("qybdlct", DeviceIdProvider.getQybdlct(PayManager.getInstance().context))
                .addParam("qyctxv", DeviceIdProvider.getQyctxv())
                .addParam("coordType", "2")
                .addParam("cellphoneModel", URLEncoder.encode(BaseCoreUtil.getMobileModel()))
                .parser(new PreRequestDataParser(checkoutInfo))
                .method(HttpRequest.Method.POST)
                .genericType(PreRequestData.class)
                .addTraceId(true)
                .retryTime(1)
                .readTimeout(10000)
                .connectTimeout(10000)
                .writeTimeout(10000)
                .priority(RequestPriority.IMMEDIATE);

        return builder.build();
    }
}
