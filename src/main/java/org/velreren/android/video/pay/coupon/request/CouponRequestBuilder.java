/*
 * Builds the network requests for the coupon flow: unlock a coupon, list the user's coupons, read
 * a coupon against a product, and send a coupon batch. Each static method sets the URL through
 * PayServerHost, adds the form parameters and request options, and attaches the parser that maps
 * the response to its model type. The returned Request is not sent here; the caller sends it with
 * its own callback. Every request is network-only with no cache. Every request except the unlock
 * request reads the auth cookie from UserInfoTools itself.
 */
package org.velreren.android.video.pay.coupon.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.JSONObjectParser;
import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.coupon.models.CouponExchangeInfo;
import org.velreren.android.video.pay.coupon.models.CouponInfoList;
import org.velreren.android.video.pay.coupon.models.SendCoupon;
import org.velreren.android.video.pay.coupon.parsers.CouponExchangeInfoParser;
import org.velreren.android.video.pay.coupon.parsers.CouponInfoListParser;
import org.velreren.android.video.pay.coupon.parsers.SendCouponParser;
import org.velreren.android.video.pay.order.constants.VipPlatformCode;
import org.velreren.net.Request;

public class CouponRequestBuilder extends BaseRequestBuilder {

    /**
     * The class is used only through its static methods, and the private constructor prevents
     * instances.
     */
    private CouponRequestBuilder() {
        super();
    }

    /**
     * The caller supplies the auth cookie and a single timeout that goes to all three timeout
     * arguments. The builder asks for no retries, including on server errors, so one call makes a
     * single attempt. The response stays a raw JSONObject so the caller can read code and msg
     * itself.
     */
    public static Request<JSONObject> buildUnlockCouponReq(
            Context context,
            String couponCode, String authCookie, int timeOutMs) {
        return new Request.Builder<JSONObject>()
                .url(PayServerHost.resolve("https://pay-api.example/order/unfreezeCoupon.action"))
                .addParam("couponCode", couponCode)
                .addParam("P00001", authCookie)
                .addParam("clientVersion",
                          ContextUtil.getClientVersion(context))
                .addParam("platform",
                          VipPlatformCode.getBossPlatform(context))
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
                .shouldRetryServerErrors(false)
                .maxRetry(0)
                .timeOut(timeOutMs, timeOutMs, timeOutMs)
                .parser(new JSONObjectParser())
                .build(JSONObject.class);
    }

    /**
     * 获取我的优惠券信息
     */
    public static Request<CouponInfoList> getVipCouponListInfoReq(
            Context context, String bizType, String productId, String amount, String payAutoRenew) {
        // Type, product id, amount and auto-renew flag are passed through unchanged. Unlike the
        // unlock request, this one asks for one retry. CouponInfoListParser returns null when the
        // response has no "data" object.
        return new Request.Builder<CouponInfoList>()
                .url(PayServerHost.resolve("https://pay-api.example/client/store/coupon/searchUserCoupons.action"))
                .addParam("type", bizType)
                .addParam("pid", productId)
                .addParam("platform", VipPlatformCode.getBossPlatform(context))
                .addParam("amount", amount)
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("payAutoRenew", payAutoRenew)
                .addParam("clientVersion", ContextUtil.getClientVersion(context))
                .parser(new CouponInfoListParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
                .maxRetry(1)
                .build(CouponInfoList.class);
    }

    /**
     * 兑换优惠券
     */
    public static Request<CouponExchangeInfo> getVipCouponExchangeInfoReq(
            Context context, String productId, String amount, String couponCode, String vipCouponCode,
        String payAutoRenew) {
        
        // Sends the product, the amount and both coupon codes, couponCode and vdCoupon. No retry
        // count or timeout is set, so the builder's defaults apply. CouponExchangeInfoParser keeps
        // the top-level code and msg and reads coupon details from "data".
        return new Request.Builder<CouponExchangeInfo>()
                .url(PayServerHost.resolve("https://pay-api.example/client/store/coupon/readCoupon.action"))
                .addParam("pid", productId)
                .addParam("amount", amount)
                .addParam("couponCode", couponCode)
                .addParam("vdCoupon", vipCouponCode)
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("payAutoRenew", payAutoRenew)
                .addParam("clientVersion", ContextUtil.getClientVersion(context))
                .addParam("platform", VipPlatformCode.getBossPlatform(context))
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
                .parser(new CouponExchangeInfoParser())
                .build(CouponExchangeInfo.class);
    }
    
    public static Request<SendCoupon> getVipSendCouponInfo(Context context, String batchNo) {
        // Unlike the other builders, this is a GET to a different host. It uses the simple
        // platform code, a fixed cid and a fixed 10000 for all three timeout arguments. Its parser
        // yields null unless the code is "A00000" and the gift string holds something.
        return new Request.Builder<SendCoupon>().url(PayServerHost.resolve("https://promo.example/appVIP/send.action"))
        .addParam("platform", VipPlatformCode.getBossPlatformSimple(context))
        .addParam("batchNo", batchNo)
        .addParam("P00001", UserInfoTools.getUserAuthCookie())
        .addParam("cid", "YOUR_COUPON_CLIENT_ID")
        .parser(new SendCouponParser())
        .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
        .timeOut(10000, 10000, 10000).method(Request.Method.GET)
        .build(SendCoupon.class);
    }
    
}
