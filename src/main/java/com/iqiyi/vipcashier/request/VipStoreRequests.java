/*
 * Builds the POST requests behind the VIP cashier: full store data, a simplified product list,
 * multi-VIP-type info and batch red-packet activation. The first three copy fields from a
 * CashierParams, plus account, device and app-install values, into parameters. They use 10000
 * read, connect and write timeouts and IMMEDIATE priority. Each attaches a callback that records
 * the last timing entry in the static PingbackSender.lastPerformance and passes the whole list,
 * with the caller's PayCallback, to PayRequests.reportPerformance. Only the store and
 * simple-products requests choose gateway routing, through shouldSendByGateway.
 */
package com.iqiyi.vipcashier.request;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import org.velreren.android.video.basepay.parser.JSONObjectParser;
import org.velreren.android.video.basepay.request.PayServerHost;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.util.PackageUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.payment.dypay.DyPayHelper;
import com.iqiyi.payment.request.PayRequests;
import com.iqiyi.payment.wx.WXInstallUtil;
import com.iqiyi.vipcashier.model.CashierParams;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.parser.MoreVipDataParser;
import com.iqiyi.vipcashier.parser.VipPayDataParser;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.PerformanceCallback;
import com.velreren.net.adapter.RequestPriority;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VipStoreRequests {
    //按网关分组判断是否走网关发送
    private static boolean shouldSendByGateway(@NonNull CashierParams cashierParams) {
        // Groups A and B are opt-out: they go through the gateway unless their code is "1". Groups
        // C and D are opt-in: they go through it only when their code is "1". Any other gateway
        // value, null included, falls through to false. For example, gateway "gatewayGroupA" with
        // gatewayCode1 null gives !"1".equals(null), which is true. Because the literal comes
        // first in each equals call, a null gateway or code is compared instead of throwing.
        if ("gatewayGroupA".equals(cashierParams.gateway)) {
            return !"1".equals(cashierParams.gatewayCode1);
        } else if ("gatewayGroupB".equals(cashierParams.gateway)) {
            return !"1".equals(cashierParams.gatewayCode2);
        } else if ("vipGroupC".equals(cashierParams.gateway)) {
            return "1".equals(cashierParams.gatewayCodeC);
        } else if ("vipGroupD".equals(cashierParams.gateway)) {
            return "1".equals(cashierParams.gatewayCodeD);
        }
        // An unrecognised or missing gateway group never routes through the gateway.
        return false;
    }

    //VIP收银台商品数据
    public static HttpRequest<VipPayData> buildVipStoreRequest(@NonNull CashierParams cashierParams, PayCallback callback) {
        // Only amount, payAutoRenew and selectedProductBundleCodes are turned into "" when empty.
        // Other CashierParams fields such as aid, pid or couponCode are passed as they are.
        // unpacked + "" turns that field into its string form. fromLoginGuide carries
        // cashierParams.extra only when ApiConfig.isFromLoginGuide() is true, and "" otherwise.
        // targetVipType is "1" only when appoint equals "1", so null or any other value sends "0".
        // Each install check becomes "1" or "0". The parser is built with false, where the
        // simple-products request passes true.
        HttpRequest.Builder builder = new HttpRequest.Builder<VipPayData>()
                .url(PayServerHost.resolve("https://members.example/" + "client/store/android/vipStore.action"))
                .addParam("amount", StringUtils2.isEmpty(cashierParams.amount) ? "" : cashierParams.amount)
                .addParam("aid", cashierParams.aid)
                .addParam("platform", DeviceIdProvider.getPlatformCode())
                .addParam("couponCode", cashierParams.expCard)
                .addParam("P00001", AccountState.getUserToken())
                .addParam("useCoupon", cashierParams.autoRenewState)
                .addParam("fc", cashierParams.fc)
                .addParam("fv", cashierParams.fv)
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("payAutoRenew", StringUtils2.isEmpty(cashierParams.vipPayAutoRenew) ? "" : cashierParams.vipPayAutoRenew)
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("cellphoneModel", URLEncoder.encode(StringUtils2.getCellphoneModel()))
                .addParam("dfp", ApiConfig.getDfp())
                .addParam("selectedProductBundleCodes", StringUtils2.isEmpty(cashierParams.channel) ? "" : cashierParams.channel)
                .addParam("qylct", DeviceIdProvider.getQylct(PayManager.getInstance().context))
                .addParam("qybdlct", DeviceIdProvider.getQybdlct(PayManager.getInstance().context))
                .addParam("qyctxv", DeviceIdProvider.getQyctxv())
                .addParam("coordType", "2")
                .addParam("vipType", cashierParams.vipType)
                .addParam("pid", cashierParams.pid)
                .addParam("payTypeVersion", "18.0")
                .addParam("productPackageVersion", "8.0")
                .addParam("tabVersion", "4.0")
                .addParam("switchVersion", "3.0")
                .addParam("nodeVersion", "4.0")
                .addParam("storeCode", cashierParams.src)//店铺code
                .addParam("pointsActivityVersion", "5.0")
                .addParam("alipayInstalled", PackageUtils.isAlipayInstalled(PayManager.getInstance().context) ? "1" : "0")
                .addParam("wechatInstalled", WXInstallUtil.isWXAppInstalled2(PayManager.getInstance().context) ? "1" : "0")
                .addParam("targetVipType", "1".equals(cashierParams.appoint) ? "1" : "0")
                .addParam("supportRedPacket", "4")
                .addParam("unpacked", cashierParams.unpacked + "")
                .addParam("marketExtendContent", cashierParams.marketExtendContent)
                .addParam("gatewayAbtest", cashierParams.gateway)
                .addParam("fromLoginGuide", ApiConfig.isFromLoginGuide() ? cashierParams.extra : "")
                .addParam("needSort", "1")
                .addParam("eventId", cashierParams.extraData)
                .addParam("douyinInstalled", DyPayHelper.isAppInstalled(PayManager.getInstance().context) ? "1" : "0")//判断是否安装抖音app
                .addParam("supportSkuId","1")//是否支持 productSkuId 返回
                .parser(new VipPayDataParser(false))
                .genericType(VipPayData.class)
                .addTraceId(true)
                .readTimeout(10000)
                .connectTimeout(10000)
                .writeTimeout(10000)
                .sendByGateway(shouldSendByGateway(cashierParams))
                .priority(RequestPriority.IMMEDIATE)
                .method(HttpRequest.Method.POST);
        // Only the lastPerformance update is guarded. reportPerformance runs on every completion,
        // even with a null or empty list, and after the static field has been updated.
        builder.performanceDataCallback(new PerformanceCallback() {
            @Override
            public void onRequestEnd(List<HashMap<String, Object>> performancesList) {
                if(performancesList != null && performancesList.size() > 0) {
                    PingbackSender.lastPerformance = performancesList.get(performancesList.size() - 1);
                }
                PayRequests.reportPerformance(performancesList, callback);
            }
        });
        return builder.build();
    }

    //简化商品列表接口
    public static HttpRequest<VipPayData> buildSimpleProductsRequest(@NonNull CashierParams cashierParams, PayCallback callback) {
        // Uses the same parameter scheme as the store request but with a smaller set. It leaves
        // out couponCode, useCoupon, the tab, switch and node versions, storeCode,
        // pointsActivityVersion, targetVipType, douyinInstalled and supportSkuId. It uses the same
        // routing decision, timeouts and priority, and its VipPayDataParser is built with true.
        HttpRequest.Builder builder = new HttpRequest.Builder<VipPayData>()
                .url(PayServerHost.resolve("https://members.example/" + "client/store/android/simpleProducts.action"))
                .addParam("amount", StringUtils2.isEmpty(cashierParams.amount) ? "" : cashierParams.amount)
                .addParam("aid", cashierParams.aid)
                .addParam("platform", DeviceIdProvider.getPlatformCode())
                .addParam("P00001", AccountState.getUserToken())
                .addParam("fc", cashierParams.fc)
                .addParam("fv", cashierParams.fv)
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("payAutoRenew", StringUtils2.isEmpty(cashierParams.vipPayAutoRenew) ? "" : cashierParams.vipPayAutoRenew)
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("cellphoneModel", URLEncoder.encode(StringUtils2.getCellphoneModel()))
                .addParam("dfp", ApiConfig.getDfp())
                .addParam("selectedProductBundleCodes", StringUtils2.isEmpty(cashierParams.channel) ? "" : cashierParams.channel)
                .addParam("qylct", DeviceIdProvider.getQylct(PayManager.getInstance().context))
                .addParam("qybdlct", DeviceIdProvider.getQybdlct(PayManager.getInstance().context))
                .addParam("qyctxv", DeviceIdProvider.getQyctxv())
                .addParam("coordType", "2")
                .addParam("vipType", cashierParams.vipType)
                .addParam("pid", cashierParams.pid)
                .addParam("payTypeVersion", "18.0")
                .addParam("productPackageVersion", "8.0")
                .addParam("alipayInstalled", PackageUtils.isAlipayInstalled(PayManager.getInstance().context) ? "1" : "0")
                .addParam("wechatInstalled", WXInstallUtil.isWXAppInstalled2(PayManager.getInstance().context) ? "1" : "0")
                .addParam("supportRedPacket", "4")
                .addParam("unpacked", cashierParams.unpacked + "")
                .addParam("marketExtendContent", cashierParams.marketExtendContent)
                .addParam("gatewayAbtest", cashierParams.gateway)
                .addParam("fromLoginGuide", ApiConfig.isFromLoginGuide() ? cashierParams.extra : "")
                .addParam("needSort", "1")
                .addParam("eventId", cashierParams.extraData)
                .parser(new VipPayDataParser(true))
                .addTraceId(true)
                .genericType(VipPayData.class)
                .readTimeout(10000)
                .connectTimeout(10000)
                .writeTimeout(10000)
                .sendByGateway(shouldSendByGateway(cashierParams))
                .priority(RequestPriority.IMMEDIATE)
                .method(HttpRequest.Method.POST);
        // This is the same recording and reporting sequence as in buildVipStoreRequest, so
        // whichever of these requests finishes last decides the value held in
        // PingbackSender.lastPerformance.
        builder.performanceDataCallback(new PerformanceCallback() {
            @Override
            public void onRequestEnd(List<HashMap<String, Object>> performancesList) {
                if(performancesList != null && performancesList.size() > 0) {
                    PingbackSender.lastPerformance = performancesList.get(performancesList.size() - 1);
                }
                PayRequests.reportPerformance(performancesList, callback);
            }
        });
        return builder.build();
    }

    //VIP频道更多VIP信息
    public static HttpRequest<MoreVipData> buildMoreVipDataRequest(@NonNull CashierParams cashierParams, PayCallback callback) {
        // Sends only the account, platform and client fields plus pid, src as storeCode, and
        // marketExtendContent. It sets no sendByGateway, no install flags and no empty-to-""
        // conversion, so null CashierParams fields are passed as they are.
        HttpRequest.Builder builder = new HttpRequest.Builder<MoreVipData>()
                .url(PayServerHost.resolve("https://members.example/" + "client/store/queryMultiVipTypeInfoNew.action"))
                .addParam("platform", DeviceIdProvider.getPlatformCode())
                .addParam("P00001", AccountState.getUserToken())
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("pid", cashierParams.pid)
                .addParam("tabVersion", "4.0")
                .addParam("storeCode", cashierParams.src)//店铺code
                .addParam("marketExtendContent", cashierParams.marketExtendContent)
                .parser(new MoreVipDataParser())
                .genericType(MoreVipData.class)
                .addTraceId(true)
                .readTimeout(10000)
                .connectTimeout(10000)
                .writeTimeout(10000)
                .priority(RequestPriority.IMMEDIATE)
                .method(HttpRequest.Method.POST);
        // Works like the store callback: it updates the shared lastPerformance field when the list
        // is not empty, then always forwards the list to reportPerformance.
        builder.performanceDataCallback(new PerformanceCallback() {
            @Override
            public void onRequestEnd(List<HashMap<String, Object>> performancesList) {
                if(performancesList != null && performancesList.size() > 0) {
                    PingbackSender.lastPerformance = performancesList.get(performancesList.size() - 1);
                }
                PayRequests.reportPerformance(performancesList, callback);
            }
        });
        return builder.build();
    }

    //批量激活红包
    public static HttpRequest<JSONObject> buildBatchActivateRedPacketRequest(String pid, String redPacketCode, int redPacketCount) {
        // String.valueOf turns a null pid or redPacketCode into the text "null" rather than
        // leaving the parameter null. The response is returned as a raw JSONObject. This request
        // adds no trace id, performance callback or gateway routing, and it does not send
        // redPacketCount.
        return new HttpRequest.Builder<JSONObject>()
                .url(PayServerHost.resolve("https://members.example/" + "client/store/redPacket/batchActive"))
                .addParam("platform", DeviceIdProvider.getPlatformCode())
                .addParam("pid", String.valueOf(pid))
                .addParam("P00001", AccountState.getUserToken())
                .addParam("redPacketCode", String.valueOf(redPacketCode))
                .addParam("qyid", ApiConfig.getQiyiId())
                .parser(new JSONObjectParser())
                .genericType(JSONObject.class)
                .readTimeout(10000)
                .connectTimeout(10000)
                .writeTimeout(10000)
                .priority(RequestPriority.IMMEDIATE)
                .method(HttpRequest.Method.POST)
                .build();
    }
}
