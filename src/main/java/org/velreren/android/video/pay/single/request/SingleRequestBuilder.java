/*
 * Builds the GET request for single-title checkout data. It chooses the endpoint, version and
 * language parameters from ContextUtil.isTWMode() and attaches SinglePayDataParser, so the
 * response arrives as a SinglePayData. SinglePayPresenter supplies the album id, product id and
 * service code, then sends the request.
 */
package org.velreren.android.video.pay.single.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import android.content.Context;

import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.order.constants.VipPlatformCode;
import org.velreren.android.video.pay.single.models.SinglePayData;
import org.velreren.android.video.pay.single.parsers.SinglePayDataParser;
import org.velreren.net.Request;

public class SingleRequestBuilder extends BaseRequestBuilder
{
    /**
     * 点播单片获取
     * @param context
     * @param aid 专辑ID
     * @param pid 支付接口开通的产品ID
     * @param serviceCode 用户在计费开通一个套餐的唯一标识
     */
    public static Request<SinglePayData> getVodCheckOUT(Context context, String aid, String pid, String serviceCode){
        String interfaceUrl, version;
        if(ContextUtil.isTWMode()){
            interfaceUrl = "twVodCheckout.action";
            version = "1.0";
        } else {
            interfaceUrl = "vodCheckout.action";
            version = "3.0";
        }

        // The URL passes through PayServerHost.resolve before use; the request reads only from the
        // network, with no cache key or lifetime, and allows one retry.
        Request.Builder builder = new Request.Builder()
                .url(PayServerHost.resolve("https://store.example/client/store/" + interfaceUrl))
                .addParam("serviceCode", serviceCode)
                .addParam("aid", aid)
                .addParam("pid", pid)
                .addParam("platform", VipPlatformCode.getBossPlatform(context))
                .addParam("version", version)
                .addParam("P00001", UserInfoTools.getUserToken())
                .addParam("uid", UserInfoTools.getUID())
                .parser(new SinglePayDataParser())
                .method(Request.Method.GET)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
                .disableAutoAddParams()
                .maxRetry(1);

        // Language parameters follow the same mode check as the endpoint and must be added before
        // build, so a TW request always pairs twVodCheckout.action with zh_TW and tw.
        if(ContextUtil.isTWMode()) {
            builder.addParam("lang", "zh_TW")
                    .addParam("app_lm", "tw");
        } else {
            builder.addParam("lang", "zh_CN")
                    .addParam("app_lm", "cn");
        }
        return builder.build(SinglePayData.class);
    }
}
