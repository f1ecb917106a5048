/*
 * Builds three POST requests for the VIP payment server: placing an order, querying whether a
 * payment was confirmed, and reporting an in-app purchase to obtain rights. Each static method
 * copies fields from a params object, plus device, user and client values read from static
 * helpers, into an HttpRequest.Builder. It attaches the matching parser and result type and
 * returns the built request without sending it. The order and confirm methods add the lang and
 * app_lm pair in an if/else after their other settings, while the rights method computes the same
 * pair inline. No method keeps state between calls.
 */
package com.iqiyi.pay.vippayment.request;

import org.velreren.android.video.basepay.request.PayServerHost;
import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.utils.PayBaiDuInfoUtils;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayPingbackInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayDeviceInfoUtil;
import com.iqiyi.pay.vippayment.models.IabRightsResult;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.parsers.IabRightsResultParser;
import com.iqiyi.pay.vippayment.parsers.PayDoPayDataParser;
import com.iqiyi.pay.vippayment.parsers.PayResultDataParser;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.iqiyi.pay.vippayment.request.params.IabGetRightsParams;
import org.velreren.android.video.pay.vippayment.request.params.PayResultParams;
import com.velreren.net.adapter.HttpRequest;

import java.net.URLEncoder;

/**
 * Holds only static builders; the private getAppType helper feeds the rights request.
 */
public class VipPaymentRequestBuilder extends BaseRequestBuilder
{
    /**
     * Writes into params before reading them: useSDK may be replaced and an empty returnUrl gets a
     * default, so the caller's object holds those values after the call. The auth cookie is sent
     * twice, as P00001 and authcookie, and the client version three times, as clientVersion,
     * client_version and inside fr_version.
     */
    public static HttpRequest<PayDoPayData> buildVipDoPayRequest(Context context, @NonNull DoPayParams params) {

        // For payType "87" only, useSDK becomes "1" when PayBaiDuInfoUtils reports its SDK
        // installed and "0" otherwise; other types send the caller's value, empty by default. This
        // must run before the useSDK param is added below.
        if("87".equals(params.payType)){
            params.useSDK = PayBaiDuInfoUtils.hasInstallBaiDuSdk(context)?"1":"0";
        }

        // Packs model, dfp, device id, key, client version and several params into one query-style
        // string sent as the single fr_version param. The model is URL-encoded here and again for
        // the separate cellphoneModel param. With aid "a1" and fr "f" the string contains
        // "...&aid=a1&fr=f&test=...&FromCasher=1".
        String frVersion = "cellphoneModel="
                + URLEncoder.encode(BaseCoreUtil.getMobileModel()) + "&dfp=" + PayBaseInfoUtils.getDfp()
                + "&d=" + PayBaseInfoUtils.getQiyiId() + "&k=" + PayPingbackInfoUtils.getKey()
                + "&v=" + PayBaseInfoUtils.getClientVersion() + "&aid=" + params.aid + "&fr=" + params.fr
                + "&test=" + params.test + "&peopleId=" + params.peopleId
                +"&FromCasher=1";

        // A null or empty returnUrl is replaced by a fixed app-scheme URI before it is added, so
        // this param is never sent empty.
        if (BaseCoreUtil.isEmpty(params.returnUrl))
        {
            params.returnUrl = "iqiyi-phone://com.velreren.video/pay?";
        }

        HttpRequest.Builder<PayDoPayData> builder = new HttpRequest.Builder<PayDoPayData>();
        builder.url(PayServerHost.resolve("https://vip-pay.example/pay/dopay.action"));
        builder.addParam("pid", params.pid);
        builder.addParam("serviceCode", params.serviceCode);
        builder.addParam("payType", params.payType);
        // amount is an int sent as its decimal string, so the DoPayParams default of -1 would go
        // out as "-1".
        builder.addParam("amount", String.valueOf(params.amount));
        builder.addParam("P00001", UserInfoTools.getUserAuthCookie());
        builder.addParam("payParamCoupon", params.couponCode);
        builder.addParam("aid", params.aid);
        builder.addParam("platform", PayVipInfoUtils.getBossPlatform());
        builder.addParam("version", "3.0");
        builder.addParam("mobile", "");
        builder.addParam("expCard", params.expCard);
        builder.addParam("fr_version", frVersion);
        builder.addParam("vd", params.vd);
        builder.addParam("fc", params.fc);
        builder.addParam("fv", params.fv);
        builder.addParam("payAutoRenew", params.payAutoRenew);
        builder.addParam("payParamMobile",params.payParamMobile);
        builder.addParam("payParamOrderNo",params.payParamOrderNo);
        builder.addParam("payParamMobileCode",params.payParamMobileCode);
        builder.addParam("useSDK",params.useSDK);
        builder.addParam("enableCustomCheckout",params.enableCustomCheckout);
        builder.addParam("suiteABTestGroupId",params.suiteABTestGroupId);
        builder.addParam("clientVersion",PayBaseInfoUtils.getClientVersion());
        builder.addParam("device_id",PayBaseInfoUtils.getQiyiId());

        builder.addParam("subParam_email", params.subParam_email);
        builder.addParam("subParam_loveCode", params.subParam_loveCode);
        builder.addParam("subParam_carrierType", params.subParam_carrierType);
        builder.addParam("subParam_carrierNum", params.subParam_carrierNum);
        builder.addParam("subParam_printFlag",params.subParam_printFlag);
        builder.addParam("subParam_buyerName",params.subParam_buyerName);
        // The outgoing name is subParam_buyerAddress, while the source field is spelled
        // subParm_buyerAddress.
        builder.addParam("subParam_buyerAddress",params.subParm_buyerAddress);

        builder.addParam("cellphoneModel",URLEncoder.encode(BaseCoreUtil.getMobileModel()));
        builder.addParam("dfp",PayBaseInfoUtils.getDfp());
        builder.addParam("returnUrl",params.returnUrl);
        builder.addParam("ptid", PayBaseInfoUtils.getPtid());
        builder.addParam("agenttype",PayBaseInfoUtils.getAgentType());
        builder.addParam("authType","1");

        builder.addParam("client_version", PayBaseInfoUtils.getClientVersion());
        builder.addParam("authcookie", UserInfoTools.getUserAuthCookie());
        // 激活指纹支付参数
        builder.addParam("enableFingerprintPay", "true");

        // One retry and POST; unlike the confirm request, no connect, read or write timeouts are
        // set here.
        builder.retryTime(1);
        builder.method(HttpRequest.Method.POST);
        builder.genericType(PayDoPayData.class);
        builder.parser(new PayDoPayDataParser());

        // The language pair is added last: zh_TW with tw when isTwMode() holds, zh_CN with cn
        // otherwise.
        if (PayVipInfoUtils.isTwMode())
        {
            builder.addParam("lang", "zh_TW");
            builder.addParam("app_lm", "tw");
        }
        else
        {
            builder.addParam("lang", "zh_CN");
            builder.addParam("app_lm", "cn");
        }
        return builder.build();
    }


    /**
     * Queries the confirmation state of an order identified by out_trade_no and orderCode,
     * authenticating with the auth cookie sent as P00001.
     */
    public static HttpRequest<PayResultData> getVipPayConfirmRequest(PayResultParams params) {

        HttpRequest.Builder<PayResultData> builder = new HttpRequest.Builder<PayResultData>();
        builder.url(PayServerHost.resolve("https://vip-pay.example/payconfirm/query.action"));
        builder.addParam("version", "2.0");
        builder.addParam("content", params.content);
        builder.addParam("P00001", UserInfoTools.getUserAuthCookie());
        builder.addParam("payType", params.payType);
        builder.addParam("out_trade_no", params.out_trade_no);
        builder.addParam("orderCode", params.orderCode);
        builder.addParam("platform", PayVipInfoUtils.getBossPlatform());

        builder.addParam("serviceCode", params.serviceCode);
        builder.addParam("device_id", PayBaseInfoUtils.getQiyiId());
        builder.addParam("cid", "YOUR_CLIENT_ID");
        builder.addParam("clientVersion",PayBaseInfoUtils.getClientVersion());

        builder.addParam("cellphoneModel",URLEncoder.encode(BaseCoreUtil.getMobileModel()));
        builder.addParam("dfp",PayBaseInfoUtils.getDfp());


        builder.parser(new PayResultDataParser());
        // Connect timeout is 20 * 1000 = 20 000 ms, while read and write each allow 5 * 1000 = 5
        // 000 ms.
        builder.connectTimeout(20 * 1000);
        builder.readTimeout(5 * 1000);
        builder.writeTimeout(5 * 1000);
        builder.genericType(PayResultData.class);
        builder.retryTime(1);
        builder.method(HttpRequest.Method.POST);

        if (PayVipInfoUtils.isTwMode())
        {
            builder.addParam("lang", "zh_TW");
            builder.addParam("app_lm", "tw");
        }
        else
        {
            builder.addParam("lang", "zh_CN");
            builder.addParam("app_lm", "cn");
        }
        return builder.build();
    }

    /**
     * Reports a completed purchase. Purchase time, state and amount are numbers turned into
     * strings by concatenating with "", so an amount of 600 goes out as "600". Here fr_version is
     * sent as an empty string.
     */
    public static HttpRequest<IabRightsResult> buildOpenIabRightsRequest(IabGetRightsParams getRightsParams) {

        HttpRequest.Builder<IabRightsResult> builder = new HttpRequest.Builder<IabRightsResult>();
        builder.url(PayServerHost.resolve("https://vip-pay.example/api/external/gpb/pay.action"));

        builder.addParam("version", "1.0");
        builder.addParam("app_id", getRightsParams.appId);
        builder.addParam("orderId", getRightsParams.orderId);
        // Reads the package name from the context held by the QYPayManager singleton, so that
        // manager must already hold a context when this method runs.
        builder.addParam("packageName", QYPayManager.getInstance().mContext.getPackageName());
        builder.addParam("purchaseTime", getRightsParams.purchaseTime+"");
        builder.addParam("purchaseState", getRightsParams.purchaseState+"");
        builder.addParam("developerPayload", getRightsParams.developerPayload);
        builder.addParam("purchaseToken", getRightsParams.purchaseToken);
        builder.addParam("aid", getRightsParams.aid);
        builder.addParam("ip", getRightsParams.ip);
        builder.addParam("amount", getRightsParams.amount+"");
        builder.addParam("platform", PayVipInfoUtils.getBossPlatform());
        builder.addParam("cid", "YOUR_CLIENT_ID");
        builder.addParam("fc", getRightsParams.fc);
        builder.addParam("fv", getRightsParams.fv);
        // isTwMode() is called once for each param, choosing the same zh_TW/tw or zh_CN/cn pair
        // that the other methods add in an if/else.
        builder.addParam("lang",PayVipInfoUtils.isTwMode()?"zh_TW":"zh_CN");
        builder.addParam("app_lm",PayVipInfoUtils.isTwMode()?"tw":"cn");
        builder.addParam("P00001", UserInfoTools.getUserAuthCookie());
        builder.addParam("device_id", PayBaseInfoUtils.getQiyiId());
        builder.addParam("fr_version", "");
        builder.addParam("appType", getAppType());
        builder.addParam("app_version", PayBaseInfoUtils.getClientVersion());
        builder.addParam("dev_os", PayDeviceInfoUtil.getSystemVersion());
        builder.addParam("dev_ua", BaseCoreUtil.getMobileModel());
        builder.addParam("net_sts", BaseCoreUtil.getNetType());

        // No retry count or timeouts are set for this request.
        builder.parser(new IabRightsResultParser());
        builder.genericType(IabRightsResult.class);
        builder.method(HttpRequest.Method.POST);
        return builder.build();
    }

    /**
     * Maps the numeric app type from PayBaseInfoUtils: 2 and 1 each return their own fixed label,
     * and any other value returns an empty string, which is still sent as appType.
     */
    private static String getAppType() {
        if (2 == PayBaseInfoUtils.getAppType())
        {
            return "PPS";
        }
        if (1 == PayBaseInfoUtils.getAppType())
        {
            return "IQIYI";
        }
        return  "";
    }
}
