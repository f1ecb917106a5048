/*
 * Static factories that build the coupon-related POST requests. Each one pairs a server path
 * resolved through PayServerHost with a parser and a generic type, so the response reaches the
 * callback already typed. All builders except getCouponGift take the auth cookie from
 * UserInfoTools under P00001 and add platform; getCouponGift gets its cookie and uid only from its
 * arguments. The lang/app_lm pair follows isTwMode in three builders, is fixed to the TW values in
 * getVipSendCouponInfo and to CN in getSomeCoupon. Callers send the returned request themselves,
 * as GetCouponPresenter does with sendRequest.
 */
package com.iqiyi.pay.coupon.request;

import org.velreren.android.video.basepay.request.PayServerHost;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import org.velreren.android.video.basepay.parser.JSONObjectParser;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import org.velreren.android.video.pay.coupon.models.CouponExchangeInfo;
import org.velreren.android.video.pay.coupon.models.CouponInfoList;
import com.iqiyi.pay.coupon.models.GiftInfo;
import org.velreren.android.video.pay.coupon.models.SendCoupon;
import org.velreren.android.video.pay.coupon.parsers.CouponExchangeInfoParser;
import com.iqiyi.pay.coupon.parsers.CouponInfoListParser;
import com.iqiyi.vipcashier.parser.GiftInfoParser;
import com.iqiyi.pay.coupon.parsers.SendCouponParser;
import com.velreren.net.adapter.HttpRequest;

import org.json.JSONObject;

public class CouponRequestBuilder extends BaseRequestBuilder {

    /**
     * Posts couponCode to the unfreeze endpoint. JSONObjectParser returns the reply as a raw
     * JSONObject, so the caller has to read the result fields itself.
     */
    public static HttpRequest<JSONObject> buildUnlockCouponReq(String couponCode) {
        HttpRequest.Builder<JSONObject> httpRequestBuilder = new HttpRequest.Builder<>();
        httpRequestBuilder.url(PayServerHost.resolve("https://account.vip.example/order/unfreezeCoupon.action"));
        httpRequestBuilder.addParam("couponCode", couponCode);
        // APP PARAMS
        httpRequestBuilder.addParam("P00001", UserInfoTools.getUserAuthCookie());
        httpRequestBuilder.addParam("clientVersion", PayBaseInfoUtils.getClientVersion());
        httpRequestBuilder.addParam("platform", PayVipInfoUtils.getBossPlatform());
        httpRequestBuilder.method(HttpRequest.Method.POST);
        httpRequestBuilder.genericType(JSONObject.class);
        httpRequestBuilder.connectTimeout(10000);
        httpRequestBuilder.readTimeout(10000);
        httpRequestBuilder.writeTimeout(10000);
        httpRequestBuilder.parser(new JSONObjectParser());
        if (PayVipInfoUtils.isTwMode()) {
            httpRequestBuilder.addParam("lang", "zh_TW");
            httpRequestBuilder.addParam("app_lm", "tw");
        } else {
            httpRequestBuilder.addParam("lang", "zh_CN");
            httpRequestBuilder.addParam("app_lm", "cn");
        }
        return httpRequestBuilder.build();
    }

    /**
     * 获取用户拥有的优惠券信息
     */
    public static HttpRequest<CouponInfoList> getVipCouponListInfoReq(String pid, String amount, String payAutoRenew) {
        // Replies go through CouponInfoListParser, so the caller gets null when the reply has no
        // "data" object and otherwise only coupons with both fee and key. type is always sent as
        // "0". This is the only builder here that sets a retry count.
        HttpRequest.Builder<CouponInfoList> httpRequestBuilder = new HttpRequest.Builder<>();
        httpRequestBuilder.url(PayServerHost.resolve("https://account.vip.example/client/store/coupon/searchUserCoupons.action"));
        httpRequestBuilder.addParam("type", "0");
        httpRequestBuilder.addParam("pid", pid);
        httpRequestBuilder.addParam("platform", PayVipInfoUtils.getBossPlatform());
        httpRequestBuilder.addParam("amount", amount);
        httpRequestBuilder.addParam("P00001", UserInfoTools.getUserAuthCookie());
        httpRequestBuilder.addParam("payAutoRenew", payAutoRenew);
        httpRequestBuilder.addParam("clientVersion", PayBaseInfoUtils.getClientVersion());
        httpRequestBuilder.parser(new CouponInfoListParser());
        httpRequestBuilder.method(HttpRequest.Method.POST);
        httpRequestBuilder.genericType(CouponInfoList.class);
        httpRequestBuilder.retryTime(1);
        if (PayVipInfoUtils.isTwMode()) {
            httpRequestBuilder.addParam("lang", "zh_TW");
            httpRequestBuilder.addParam("app_lm", "tw");
        } else {
            httpRequestBuilder.addParam("lang", "zh_CN");
            httpRequestBuilder.addParam("app_lm", "cn");
        }
        return httpRequestBuilder.build();
    }

    public static HttpRequest<CouponExchangeInfo> getVipCouponExchangeInfoReq(String pid, String amount, String couponCode,
                                                                              String vdCoupon, String payAutoRenew) {
        // Reads the exchange details for one couponCode against a product pid and amount. It sets
        // no timeouts or retry count, so those come from the builder's defaults.
        HttpRequest.Builder<CouponExchangeInfo> httpRequestBuilder = new HttpRequest.Builder<>();
        httpRequestBuilder.url(PayServerHost.resolve("https://account.vip.example/client/store/coupon/readCoupon.action"));
        httpRequestBuilder.addParam("pid", pid);
        httpRequestBuilder.addParam("amount", amount);
        httpRequestBuilder.addParam("couponCode", couponCode);
        httpRequestBuilder.addParam("vdCoupon", vdCoupon);
        // APP PARAMS
        httpRequestBuilder.addParam("P00001", UserInfoTools.getUserAuthCookie());
        httpRequestBuilder.addParam("payAutoRenew", payAutoRenew);
        httpRequestBuilder.addParam("clientVersion", PayBaseInfoUtils.getClientVersion());
        httpRequestBuilder.addParam("platform", PayVipInfoUtils.getBossPlatform());
        httpRequestBuilder.method(HttpRequest.Method.POST);
        httpRequestBuilder.genericType(CouponExchangeInfo.class);
        httpRequestBuilder.parser(new CouponExchangeInfoParser());
        if (PayVipInfoUtils.isTwMode()) {
            httpRequestBuilder.addParam("lang", "zh_TW");
            httpRequestBuilder.addParam("app_lm", "tw");
        } else {
            httpRequestBuilder.addParam("lang", "zh_CN");
            httpRequestBuilder.addParam("app_lm", "cn");
        }
        return httpRequestBuilder.build();
    }

    public static HttpRequest<SendCoupon> getVipSendCouponInfo(String batchNo) {
        // Requests the coupon for a batch number. SendCouponParser gives null unless the code is
        // "A00000" and giftInfo has content. The language pair is always the TW one, whatever
        // isTwMode returns, and no client version is sent.
        HttpRequest.Builder<SendCoupon> httpRequestBuilder = new HttpRequest.Builder<>();
        httpRequestBuilder.url(PayServerHost.resolve("https://act.vip.example/appVIP/send.action"));
        httpRequestBuilder.addParam("platform", PayVipInfoUtils.getBossPlatform());
        httpRequestBuilder.addParam("batchNo", batchNo);
        // APP PARAMS
        httpRequestBuilder.addParam("P00001", UserInfoTools.getUserAuthCookie());
        httpRequestBuilder.addParam("cid", "YOUR_CID");
        httpRequestBuilder.addParam("lang", "zh_TW");
        httpRequestBuilder.addParam("app_lm", "tw");
        httpRequestBuilder.parser(new SendCouponParser());
        httpRequestBuilder.genericType(SendCoupon.class);
        httpRequestBuilder.connectTimeout(10000);
        httpRequestBuilder.readTimeout(10000);
        httpRequestBuilder.writeTimeout(10000);
        httpRequestBuilder.genericType(SendCoupon.class);
        httpRequestBuilder.method(HttpRequest.Method.POST);
        return httpRequestBuilder.build();
    }

    /**
     * 获取优惠券
     */
    public static HttpRequest<GiftInfo> getCouponGift(String interfaceCode, String userAuthCookie,
                                                      String uid, String mobile) {
        // Reads no session state: P00001 and uid come only from the arguments, and no platform,
        // version or language parameters are added. GiftInfoParser produces the GiftInfo whose
        // code and msg GetCouponPresenter checks.
        HttpRequest.Builder<GiftInfo> httpBuilder = new HttpRequest.Builder<>();
        httpBuilder.url(PayServerHost.resolve("https://act.vip.example/api/process.action"));
        httpBuilder.addParam("interfaceCode", interfaceCode);
        httpBuilder.addParam("mobile", mobile);

        httpBuilder.addParam("P00001", userAuthCookie);
        httpBuilder.addParam("uid", uid);

        httpBuilder.parser(new GiftInfoParser());
        httpBuilder.genericType(GiftInfo.class);
        httpBuilder.method(HttpRequest.Method.POST);
        return httpBuilder.build();
    }

    public static HttpRequest<JSONObject> getSomeCoupon(String url) {
        // The url comes from the caller as given and is not passed through PayServerHost. The
        // client version is sent under "version" rather than "clientVersion", and a device id is
        // added. The language pair is fixed to CN, and the reply stays a raw JSONObject.
        HttpRequest.Builder<JSONObject> httpRequestBuilder = new HttpRequest.Builder<>();
        httpRequestBuilder.url(url);

        // user auth
        httpRequestBuilder.addParam("P00001", UserInfoTools.getUserAuthCookie());

        // app info
        httpRequestBuilder.addParam("version", PayBaseInfoUtils.getClientVersion());
        httpRequestBuilder.addParam("platform", PayVipInfoUtils.getBossPlatform());
        httpRequestBuilder.addParam("lang", "zh_CN");
        httpRequestBuilder.addParam("app_lm", "cn");

        // device info
        httpRequestBuilder.addParam("deviceID", PayBaseInfoUtils.getQiyiId());

        httpRequestBuilder.method(HttpRequest.Method.POST);
        httpRequestBuilder.genericType(JSONObject.class);
        httpRequestBuilder.parser(new JSONObjectParser());
        return httpRequestBuilder.build();
    }

}
