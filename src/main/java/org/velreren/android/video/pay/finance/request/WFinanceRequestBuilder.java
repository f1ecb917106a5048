/*
 * Builds the three POST requests of the loan flow: user query, confirm and order. Each request has
 * its own parser and model type. All three share one setup: the address passes through
 * PayServerHost.resolve, caching is network only with an empty key and zero time, automatic extra
 * parameters are turned off, and retries are capped at one. With auto parameters disabled, only
 * the listed fields are sent, so the caller must compute and pass the sign value itself.
 */
package org.velreren.android.video.pay.finance.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.pay.finance.models.WConfirmModel;
import org.velreren.android.video.pay.finance.models.WLoanModel;
import org.velreren.android.video.pay.finance.models.WOrderModel;
import org.velreren.android.video.pay.finance.parsers.WConfirmParser;
import org.velreren.android.video.pay.finance.parsers.WFinanceParser;
import org.velreren.android.video.pay.finance.parsers.WOrderParser;
import org.velreren.net.Request;

public class WFinanceRequestBuilder extends BaseRequestBuilder {

    /**
     * Query step, which needs only the login cookie and the sign; its response is parsed by
     * WFinanceParser into a WLoanModel.
     */
    public static Request<WLoanModel> getLoanMoneyQueryReq(String authcookie, String sign) {
        return new Request.Builder<WLoanModel>().url(PayServerHost.resolve("https://pay-service.example/pay-web-loan/api/v1/user/query"))
                .addParam("authcookie", authcookie)
                .addParam("sign", sign)
                .parser(new WFinanceParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
                .disableAutoAddParams()
                .maxRetry(1)     //重试次数
                .build(WLoanModel.class);
    }

    /**
     * Confirm step, which adds the device id and client code to the cookie and sign of the query
     * request.
     */
    public static Request<WConfirmModel> getConfirmReq(String authcookie, String deviceId, String clientCode, String sign) {
        return new Request.Builder<WConfirmModel>().url(PayServerHost.resolve("https://pay-service.example/pay-web-loan/api/v1/user/confirm"))
                .addParam("authcookie", authcookie)
                .addParam("device_id", deviceId)
                .addParam("client_code", clientCode)
                .addParam("sign", sign)
                .parser(new WConfirmParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
                .disableAutoAddParams()
                .maxRetry(1)     //重试次数
                .build(WConfirmModel.class);
    }

    /**
     * Order step, which sends the widest field set; the parameter channel_id is sent under the
     * same key, and channelUserId is sent as channel_user_id.
     */
    public static Request<WOrderModel> getOrderReq(String authcookie, String deviceId, String channel_id, String clientCode, String bduss, String channelUserId, String sign) {
        return new Request.Builder<WOrderModel>().url(PayServerHost.resolve("https://pay-service.example/pay-web-loan/api/v1/user/order"))
                .addParam("authcookie", authcookie)
                .addParam("device_id", deviceId)
                .addParam("channel_id", channel_id)
                .addParam("client_code", clientCode)
                .addParam("bduss", bduss)
                .addParam("channel_user_id", channelUserId)
                .addParam("sign", sign)
                .parser(new WOrderParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
                .disableAutoAddParams()
                .maxRetry(1)     //重试次数
                .build(WOrderModel.class);
    }
}
