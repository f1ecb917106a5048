package com.iqiyi.commoncashier.request;

import android.content.Context;
import android.net.Uri;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.util.PayPlatformUtil;
import com.iqiyi.commoncashier.model.CashierModel;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.commoncashier.model.QdOrderInfo;
import com.iqiyi.commoncashier.model.QidouInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;
import com.iqiyi.commoncashier.parser.CashierModelParser;
import com.iqiyi.commoncashier.parser.PayResultAdSpaceParser;
import com.iqiyi.commoncashier.parser.QdOrderInfoParser;
import com.iqiyi.commoncashier.parser.QidouInfoParser;
import com.iqiyi.commoncashier.parser.QiDouTelPayCashierInfoParser;
import com.iqiyi.commoncashier.parser.QiDouTelPayGetMsgInfoParser;
import com.iqiyi.commoncashier.model.ShortExchangeData;
import com.iqiyi.commoncashier.model.ShortProgramData;
import com.iqiyi.commoncashier.model.ShortRetainPeriod;
import com.iqiyi.commoncashier.parser.ShortExchangeDataParser;
import com.iqiyi.commoncashier.parser.ShortProgramDataParser;
import com.iqiyi.commoncashier.parser.ShortRetainPeriodParser;
import com.iqiyi.payment.model.ShortPayOrder;
import com.iqiyi.payment.model.ShortUnlockParams;
import com.iqiyi.pay.qidouphone.models.QDTelPayConfirmResult;
import com.iqiyi.pay.qidouphone.parsers.QDTelPayInfoParser;
import com.velreren.net.adapter.HttpRequest;

import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.common.constants.CommonPlatformCode;
import org.velreren.android.video.pay.common.request.CommonPayRequestBuilder;
import org.velreren.android.video.pay.common.request.params.CashierInfoParams;

/**
 * The cashier's requests. The cashier's data for a cashier link (partner, partner_order_no, platform, needRechargeQD), signed
 * as the built cashier signs it.
 */
public class CashierRequests {

    public static HttpRequest<CashierModel> buildCashierRequest(Context context, Uri uri) {
        CashierInfoParams params = new CashierInfoParams();
        params.partner_order_no = uri.getQueryParameter("partner_order_no");
        params.partner = uri.getQueryParameter("partner");
        params.need_recharge_qd = uri.getQueryParameter("needRechargeQD");
        params.cashierType = uri.getQueryParameter("cashierType");
        params.authcookie = AccountState.getUserToken();
        params.version = "2.0";
        params.platform = CommonPlatformCode.getPayPlatform(context, uri.getQueryParameter("platform"));
        return new HttpRequest.Builder<CashierModel>()
                .url(PayServerHost.resolve("https://pay.example/cashier/info"))
                .addParam("partner_order_no", params.partner_order_no)
                .addParam("partner", params.partner)
                .addParam("version", params.version)
                .addParam("platform", params.platform)
                .addParam("sign", CommonPayRequestBuilder.getCashierInfoSign(params))
                .addParam("need_recharge_qd", params.need_recharge_qd)
                .addParam("authcookie", params.authcookie)
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .parser(new CashierModelParser())
                .genericType(CashierModel.class)
                .method(HttpRequest.Method.POST)
                .build();
    }

    /** The phone-bill page's data: its amounts and phone-bill channels for the user. */
    public static HttpRequest<QiDouTelPayCashierInfo> getQiDouTelCashierInfoReq(String platform) {
        return new HttpRequest.Builder<QiDouTelPayCashierInfo>()
                .url(PayServerHost.resolve("https://account.example/services/account/data.action"))
                .addParam("version", ApiConfig.getClientVersion())
                .addParam("platform", PayPlatformUtil.getPayPlatform(platform))
                .addParam("uid", AccountState.getUserId())
                .addParam("accessCode", "mobile-qd")
                .retryTime(1)
                .method(HttpRequest.Method.POST)
                .parser(new QiDouTelPayCashierInfoParser())
                .genericType(QiDouTelPayCashierInfo.class)
                .build();
    }

    /** Sends the SMS code for a phone-bill pay of amount to the number. */
    public static HttpRequest<QiDouTelPayGetMsgInfo> getMsgCodeReq(String amount, String payType, String ot,
                                                                   String tel, String platform) {
        return new HttpRequest.Builder<QiDouTelPayGetMsgInfo>()
                .url(PayServerHost.resolve("https://account.example/recharge/mobilePay.action"))
                .addParam("payType", payType)
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("platform", PayPlatformUtil.getPayPlatform(platform))
                .addParam("amount", amount)
                .addParam("ot", ot)
                .addParam("mobile", tel)
                .addParam("version", "1.1.0")
                .addParam("client_version", ApiConfig.getClientVersion())
                .retryTime(1)
                .method(HttpRequest.Method.POST)
                .parser(new QiDouTelPayGetMsgInfoParser())
                .genericType(QiDouTelPayGetMsgInfo.class)
                .build();
    }

    /** Pays the order with the SMS code. */
    public static HttpRequest<QDTelPayConfirmResult> getPayConfirmReq(String payType, String partnerOrderNo,
                                                                      String tel, String msgCode) {
        return new HttpRequest.Builder<QDTelPayConfirmResult>()
                .url(PayServerHost.resolve("https://account.example/recharge/verifyCode.action"))
                .addParam("partner_order_no", partnerOrderNo)
                .addParam("verify_code", msgCode)
                .addParam("pay_type", payType)
                .addParam("mobile", tel)
                .retryTime(1)
                .method(HttpRequest.Method.POST)
                .parser(new QDTelPayInfoParser())
                .genericType(QDTelPayConfirmResult.class)
                .build();
    }

    /** The pay result page's market rows for the paid order. */
    public static HttpRequest<PayResultAdSpaceModel> getMarketDataRequest(String uid, String partner, String version,
            String platform, String clientVersion, String cashierType, String orderCode, String sign) {
        return new HttpRequest.Builder<PayResultAdSpaceModel>()
                .url(PayServerHost.resolve("https://pay.example/cashier/market"))
                .addParam("uid", uid)
                .addParam("partner", partner)
                .addParam("version", version)
                .addParam("platform", platform)
                .addParam("client_version", clientVersion)
                .addParam("cashier_type", cashierType)
                .addParam("order_code", orderCode)
                .addParam("sign", sign)
                .method(HttpRequest.Method.POST)
                .parser(new PayResultAdSpaceParser())
                .genericType(PayResultAdSpaceModel.class)
                .build();
    }

    /** The pad coin cashier's amounts for the user (amounts under "qds"). */
    public static HttpRequest<QidouInfo> getQidouPadInfoReq(String partner, String version) {
        return new HttpRequest.Builder<QidouInfo>()
                .url(PayServerHost.resolve("https://account.example/services/qidou/padInfo.action"))
                .addParam("partner", partner)
                .addParam("version", version)
                .addParam("platform", PayPlatformUtil.getPayPlatform(""))
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("client_version", ApiConfig.getClientVersion())
                .method(HttpRequest.Method.POST)
                .parser(new QidouInfoParser())
                .genericType(QidouInfo.class)
                .build();
    }

    /** The address of the pay code image that pays amount coins to the user. */
    public static String getQidouPadQrCodeUrl(String partner, String amount) {
        return Uri.parse(PayServerHost.resolve("https://account.example/services/qidou/padQrCode.action")).buildUpon()
                .appendQueryParameter("partner", partner == null ? "" : partner)
                .appendQueryParameter("amount", amount)
                .appendQueryParameter("platform", PayPlatformUtil.getPayPlatform(""))
                .appendQueryParameter("P00001", AccountState.getUserAuthCookie())
                .build().toString();
    }

    /** The state of the user's latest pad pay code order. */
    public static HttpRequest<QdOrderInfo> getQdOrderRequest() {
        return new HttpRequest.Builder<QdOrderInfo>()
                .url(PayServerHost.resolve("https://account.example/services/qidou/padOrder.action"))
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("platform", PayPlatformUtil.getPayPlatform(""))
                .method(HttpRequest.Method.POST)
                .parser(new QdOrderInfoParser())
                .genericType(QdOrderInfo.class)
                .build();
    }

    /** The short-series cashier's data for the order's episode; shortData goes on as the page got it. */
    public static HttpRequest<ShortProgramData> getShortProgramDataReq(ShortPayOrder order, String shortData) {
        return shortRequest(new HttpRequest.Builder<ShortProgramData>()
                .url(PayServerHost.resolve("https://pay.example/short/programData")), order)
                .addParam("cashierType", order.cashierType)
                .addParam("short_data", shortData)
                .parser(new ShortProgramDataParser())
                .genericType(ShortProgramData.class)
                .build();
    }

    /** Unlocks the episode with the user's rights. */
    public static HttpRequest<ShortExchangeData> shortVipContinuePlay(ShortUnlockParams params) {
        return shortRequest(new HttpRequest.Builder<ShortExchangeData>()
                .url(PayServerHost.resolve("https://pay.example/short/vipContinuePlay")), params)
                .parser(new ShortExchangeDataParser())
                .genericType(ShortExchangeData.class)
                .build();
    }

    /** The retain policy shown when the buy panel closes. */
    public static HttpRequest<ShortRetainPeriod> getShortRetainPeriodReq() {
        return new HttpRequest.Builder<ShortRetainPeriod>()
                .url(PayServerHost.resolve("https://pay.example/short/retainPeriod"))
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("platform", PayPlatformUtil.getPayPlatform(""))
                .method(HttpRequest.Method.POST)
                .parser(new ShortRetainPeriodParser())
                .genericType(ShortRetainPeriod.class)
                .build();
    }

    private static <T> HttpRequest.Builder<T> shortRequest(HttpRequest.Builder<T> builder, ShortUnlockParams params) {
        return builder
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("platform", PayPlatformUtil.getPayPlatform(""))
                .addParam("client_version", ApiConfig.getClientVersion())
                .addParam("albumQipuId", params.albumQipuId)
                .addParam("videoQipuId", params.videoQipuId)
                .addParam("adImpressionId", params.adImpressionId)
                .addParam("bizType", params.bizType)
                .addParam("source", params.source)
                .addParam("memberType", params.memberType)
                .method(HttpRequest.Method.POST);
    }
}
