/*
 * Builds the POST request for the single-purchase checkout, whose response SinglePayDataParser
 * turns into SinglePayData. PayVipInfoUtils.isTwMode is read once and picks the action name, the
 * version and the lang and app_lm params together.
 */
package com.iqiyi.pay.single.request;

import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import org.velreren.android.video.pay.single.models.SinglePayData;
import org.velreren.android.video.pay.single.parsers.SinglePayDataParser;
import com.velreren.net.adapter.HttpRequest;

public class SingleRequestBuilder extends BaseRequestBuilder {
    public static HttpRequest<SinglePayData> getVodCheckOUT(String aid, String pid, String serviceCode) {
        String host;
        String prefix = "/client/store/";
        String version = "";
        boolean isTW = PayVipInfoUtils.isTwMode();
        String value;

        // For example, outside TW mode the URL is the host followed by
        // /client/store/vodCheckout.action, with version 3.0, lang zh_CN and app_lm cn; TW mode
        // uses twVodCheckout.action, 2.0, zh_TW and tw.
        if(isTW){
            value = "twVodCheckout.action";
        }else{
            value = "vodCheckout.action";
        }
        if(isTW){
            version = "2.0";
        }else{
            version = "3.0";
        }
        host = "https://pay.example";
        HttpRequest.Builder<SinglePayData> builder = new HttpRequest.Builder<>();
        builder.url(host + prefix + value);
        builder.addParam("serviceCode", serviceCode);
        builder.addParam("aid", aid);
        builder.addParam("pid", pid);
        builder.addParam("platform", PayVipInfoUtils.getBossPlatform());
        builder.addParam("version", version);
        // The auth cookie and uid are read from UserInfoTools when the request is built, not when
        // it is sent.
        builder.addParam("P00001", UserInfoTools.getUserAuthCookie());
        builder.addParam("uid", UserInfoTools.getUID());
        builder.parser(new SinglePayDataParser());
        builder.method(HttpRequest.Method.POST);
        builder.genericType(SinglePayData.class);
        builder.retryTime(1);
        if(isTW){
            builder.addParam("lang", "zh_TW");
            builder.addParam("app_lm", "tw");
        }else{
            builder.addParam("lang", "zh_CN");
            builder.addParam("app_lm", "cn");
        }

        return builder.build();
    }

}
