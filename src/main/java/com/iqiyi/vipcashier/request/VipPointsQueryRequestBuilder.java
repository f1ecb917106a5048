/*
 * Builds the points query for a product purchase and parses its reply into a
 * QueryUserPointsResult. queryUserPoints copies the product and activity fields of a
 * QueryUserPointsParam into form params and adds session, device and installed-app flags. The
 * built request uses VipPointsQueryParser, which reads code and msg from the top level and the
 * points details from the nested data object.
 */
package com.iqiyi.vipcashier.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.util.PackageUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.android.video.basepay.request.PayServerHost;
import com.iqiyi.payment.wx.WXInstallUtil;
import com.iqiyi.vipcashier.model.QueryUserPointsParam;
import com.iqiyi.vipcashier.model.QueryUserPointsResult;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestPriority;

import java.net.URLEncoder;

import org.json.JSONObject;

public class VipPointsQueryRequestBuilder {

    static class VipPointsQueryParser extends PayBaseParser<QueryUserPointsResult> {
        @Nullable
        @Override
        public QueryUserPointsResult parse(@NonNull JSONObject json) {
            QueryUserPointsResult queryUserPointsResult = new QueryUserPointsResult();
            queryUserPointsResult.code = json.optString("code");
            queryUserPointsResult.msg = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            // With no data object, only code and msg are filled, and the other fields stay as
            // QueryUserPointsResult initialises them.
            if (data != null) {
                queryUserPointsResult.canAttend = data.optBoolean("canAttend");
                queryUserPointsResult.limitReason = data.optString("limitReason");
                queryUserPointsResult.avaliablePoints = data.optInt("avaliablePoints");
                // optInt also accepts a numeric string, so "300" reads as 300, and it yields 0 for
                // a missing or non-numeric value. The JSON keys must match the server's spelling
                // exactly, including avaliablePoints.
                queryUserPointsResult.minusFee = data.optInt("minusFee");
                queryUserPointsResult.detailedPromotion = data.optString("detailedPromotion");
                queryUserPointsResult.detailedName = data.optString("detailedName");
                queryUserPointsResult.skuCode = data.optString("skuCode");
            }
            return queryUserPointsResult;
        }
    }

    /**
     * Requires a non-null param. Its pid, fc, fv, amount, payAutoRenew, activityType, abTest and
     * upgradeAll are sent as they are, and the installed checks for WeChat and Alipay become "1"
     * or "0". For example, WeChat present and Alipay absent gives wechatInstalled=1 and
     * alipayInstalled=0.
     */
    public static HttpRequest<QueryUserPointsResult> queryUserPoints(@NonNull QueryUserPointsParam param) {
        // Timeouts are 1500 ms each, much shorter than the 10000 ms of the checkout requests, and
        // priority is IMMEDIATE. The url joins the host and path before PayServerHost.resolve.
        HttpRequest.Builder<QueryUserPointsResult> builder = new HttpRequest.Builder<QueryUserPointsResult>()
                .url(PayServerHost.resolve("https://i.vip.example/" + "client/store/points/searchUserPoints.action"))
                .addParam("platform", DeviceIdProvider.getPlatform())
                .addParam("pid", param.pid)
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("qyid", ApiConfig.getQiyiId())
                .addParam("cellphoneModel", URLEncoder.encode(DeviceUtil.getMobileModel()))
                .addParam("qylct", DeviceIdProvider.getQylct(PayManager.getInstance().context))
                .addParam("qybdlct", DeviceIdProvider.getQybdlct(PayManager.getInstance().context))
                .addParam("qyctxv", DeviceIdProvider.getQyctxv())
                .addParam("coordType", "2")
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("productPackageVersion", "8.0")
                .addParam("fc", param.fc)
                .addParam("fv", param.fv)
                .addParam("amount", param.amount)
                .addParam("payAutoRenew", param.payAutoRenew)
                .addParam("wechatInstalled", WXInstallUtil.isWXAppInstalled2(PayManager.getInstance().context) ? "1" : "0")
                .addParam("alipayInstalled", PackageUtils.isAlipayInstalled(PayManager.getInstance().context) ? "1" : "0")
                .addParam("pointsActivityVersion", "5.0")
                .addParam("activityType", param.activityType)
                .addParam("abTest", param.abTest)
                .addParam("upgradeAll", param.upgradeAll)
                .addParam("recommend", "1")
                .parser(new VipPointsQueryParser())
                .genericType(QueryUserPointsResult.class)
                .addTraceId(true)
                .readTimeout(1500)
                .connectTimeout(1500)
                .writeTimeout(1500)
                .priority(RequestPriority.IMMEDIATE)
                .method(HttpRequest.Method.POST);

        return builder.build();
    }
}
