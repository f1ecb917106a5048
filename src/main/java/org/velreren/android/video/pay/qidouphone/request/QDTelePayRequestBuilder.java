/*
 * Builds the three network requests used by QDTelePayController: the coin recharge configuration
 * lookup, the SMS verification code request and the final payment confirmation. Each request is a
 * GET whose base address goes through PayServerHost.resolve. Each allows one retry, bypasses the
 * cache with ONLY_NET, and has its own parser that turns the response into the matching model
 * class. All methods are static and the constructor is private, so callers use the class without
 * instances.
 */
package org.velreren.android.video.pay.qidouphone.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import android.content.Context;

import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.common.constants.CommonPlatformCode;
import org.velreren.android.video.pay.qidouphone.models.QDTelPayConfirmResult;
import org.velreren.android.video.pay.qidouphone.models.QiDouInfo;
import org.velreren.android.video.pay.qidouphone.models.QiDouPayInfo;
import org.velreren.android.video.pay.qidouphone.parsers.QDTelPayInfoParser;
import org.velreren.android.video.pay.qidouphone.parsers.QDTelPayOrderInfoParser;
import org.velreren.android.video.pay.qidouphone.parsers.QDTelPayResMsgInfoParser;
import org.velreren.net.Request;

/**
 *  奇豆话费充值，请求生成类
 */
public class QDTelePayRequestBuilder extends BaseRequestBuilder{

    /**
     * Sent as the accessCode parameter of the configuration lookup; the controller skips that
     * lookup when this value is empty.
     */
    public static final String QD_ACCESS_CODE_PHONE_PAY = "mobile-qd";
    /**
     * Result code of a confirmation rejected for risk; the controller compares result.code against
     * it to decide on message 7.
     */
    public static String RESULT_FAIL_RISK="RESULT_RISK00001";

    private QDTelePayRequestBuilder() {
    }

    /**
     * 检查手机是否有权限充奇豆，判断是否要跳转到充奇豆页面
     */
    public static Request<QiDouInfo> getQDOrderInfoRequest(Context context) {
        StringBuilder url = new StringBuilder("http://account.example/services/account/data.action");

        // Identifies the client by its installed version, pay platform and user id; the three
        // binding-related parameters are sent empty.
        return new Request.Builder<QiDouInfo>()
                .url(PayServerHost.resolve(url.toString()))
                .addParam("version", ContextUtil.getClientVersion(context))
                .addParam("platform", CommonPlatformCode.getPayPlatform(context, ""))
                .addParam("uid", UserInfoTools.getUID())
                .addParam("accessCode", QD_ACCESS_CODE_PHONE_PAY)
                .addParam("needBindDutTypes", "")
                .addParam("openIdType", "")
                .addParam("lpt", "")
                .maxRetry(1)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .method(Request.Method.GET).parser(new QDTelPayOrderInfoParser()).build(QiDouInfo.class);
    }

    /**
     * 话费获取短信验证码，奇豆获取短信接口
     *
     * @param amount        金额
     * @param payType       支付类型
     * @param ot            类型
     * @param mobile        手机号
     */
    public static Request<QiDouPayInfo> getResQDMsgCodeUrl(Context context, String amount, String payType, String ot, String mobile) {
        StringBuilder url = new StringBuilder("https://account.example/recharge/mobilePay.action");
        // P00001 carries the user's auth cookie, whereas the configuration call sends only the
        // uid. Here version is fixed at 1.1.0 instead of the client version used by the lookup.
        return new Request.Builder<QiDouPayInfo>()
                .url(PayServerHost.resolve(url.toString()))
                .addParam("payType", payType)
                .addParam("P00001", UserInfoTools.getUserAuthCookie())
                .addParam("platform", CommonPlatformCode.getPayPlatform(context, ""))
                .addParam("amount", amount)
                .addParam("ot",ot)
                .addParam("mobile", mobile)
                .addParam("version", "1.1.0")
                .method(Request.Method.GET).maxRetry(1).cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .parser(new QDTelPayResMsgInfoParser()).build(QiDouPayInfo.class);
    }

    /**
     * 奇豆最终确认支付接口
     *
     * @param payType       支付类型
     * @param orderNo       订单号
     * @param mobile        手机号
     * @param verifyCode    短信验证码
     */
    public static Request<QDTelPayConfirmResult> getQDMobilePayConfirmRequest(String payType, String orderNo, String mobile, String verifyCode) {
        StringBuilder url = new StringBuilder("https://account.example/recharge/verifyCode.action");
        // Takes no Context and sends only the four caller values, with no user, platform or
        // version parameter.
        return new Request.Builder<QDTelPayConfirmResult>()
                .url(PayServerHost.resolve(url.toString()))
                .addParam("partner_order_no", orderNo)
                .addParam("verify_code", verifyCode)
                .addParam("pay_type", payType)   //支付类型
                .addParam("mobile", mobile)
                .method(Request.Method.GET)
                .maxRetry(1)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0).parser(new QDTelPayInfoParser())
                .build(QDTelPayConfirmResult.class);
    }

}
