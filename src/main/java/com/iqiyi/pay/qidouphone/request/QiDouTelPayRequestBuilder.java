/*
 * Builds the three POST requests of the phone qidou flow. Each one is resolved against
 * PayServerHost, retried once, and bound to its own parser and result class. The requests are the
 * cashier info load, the mobile pay request for an amount and phone number, and the confirmation
 * with a verification code. The presenter calls them in that order, and the second needs the ot
 * and platform values parsed from the first.
 */
package com.iqiyi.pay.qidouphone.request;

import org.velreren.android.video.basepay.request.PayServerHost;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.PayPlatformUtil;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayCashierInfo;
import com.iqiyi.pay.qidouphone.models.QDTelPayConfirmResult;
import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;
import com.iqiyi.pay.qidouphone.parsers.QiDouTelPayCashierInfoParser;
import com.iqiyi.pay.qidouphone.parsers.QDTelPayInfoParser;
import com.iqiyi.commoncashier.parser.QiDouTelPayGetMsgInfoParser;
import com.velreren.net.adapter.HttpRequest;

/**
 * The  class   that builder  tel  pay   request
 */
public class QiDouTelPayRequestBuilder   extends BaseRequestBuilder {
    //qidou tel  cashier request
    public  static HttpRequest<QiDouTelPayCashierInfo>  getQiDouCashierInfoReq(String platform){
        // The parser and genericType set below must both match QiDouTelPayCashierInfo so that the
        // typed result lines up with this builder's type.
        HttpRequest.Builder<QiDouTelPayCashierInfo> builder = new HttpRequest.Builder();
        builder.url(PayServerHost.resolve("https://account.example/services/account/data.action"));
        builder.addParam("version", PayBaseInfoUtils.getClientVersion());
        // The raw platform taken from the launching Uri is sent only after
        // PayPlatformUtil.getPayPlatform converts it.
        builder.addParam("platform", PayPlatformUtil.getPayPlatform(platform));
        builder.addParam("uid", UserInfoTools.getUID());
        builder.addParam("accessCode", "mobile-qd");
        // These three parameters are sent as empty strings rather than left out.
        builder.addParam("needBindDutTypes","");
        builder.addParam("openIdType","");
        builder.addParam("lpt","");
        builder.retryTime(1);
        builder.method(HttpRequest.Method.POST);
        builder.parser(new QiDouTelPayCashierInfoParser());
        builder.genericType(QiDouTelPayCashierInfo.class);
        return builder.build();
    }

    //verifyTelephoneNum
    public  static HttpRequest<QiDouTelPayGetMsgInfo>  getVerifyTelephoneReq(String  amount,String payType,String ot,String telNum,String  platform){
        HttpRequest.Builder<QiDouTelPayGetMsgInfo> builder = new HttpRequest.Builder();
        builder.url(PayServerHost.resolve("https://account.example/recharge/mobilePay.action"));
        builder.addParam("payType", payType);
        // The user's auth cookie from UserInfoTools is sent under the key P00001.
        builder.addParam("P00001", UserInfoTools.getUserAuthCookie());
        builder.addParam("platform", PayPlatformUtil.getPayPlatform(platform));
        builder.addParam("amount", amount);
        builder.addParam("ot", ot);
        builder.addParam("mobile", telNum);
        // Here version is a fixed string, while client_version carries the value that the cashier
        // request sends as version.
        builder.addParam("version", "1.1.0");
        builder.addParam("client_version",PayBaseInfoUtils.getClientVersion());
        builder.method(HttpRequest.Method.POST);
        builder.retryTime(1);
        builder.parser(new QiDouTelPayGetMsgInfoParser());
        builder.genericType(QiDouTelPayGetMsgInfo.class);
        return builder.build();
    }

    //payConfirm
    public  static HttpRequest<QDTelPayConfirmResult> getPayConfirmReq( String payType,String partnerOrderNo, String mobile,String verfiyCode){
        HttpRequest.Builder<QDTelPayConfirmResult> builder = new HttpRequest.Builder();
        builder.url(PayServerHost.resolve("https://account.example/recharge/verifyCode.action"));
        // Parameter names here use underscores, unlike the other two requests, and no platform,
        // version or user fields are added.
        builder.addParam("partner_order_no",partnerOrderNo);
        builder.addParam("verify_code", verfiyCode);
        builder.addParam("pay_type", payType);
        builder.addParam("mobile", mobile);
        builder.method(HttpRequest.Method.POST);
        builder.retryTime(1);
        builder.genericType(QDTelPayConfirmResult.class);
        builder.parser(new QDTelPayInfoParser());
        return   builder.build();
    }

}
