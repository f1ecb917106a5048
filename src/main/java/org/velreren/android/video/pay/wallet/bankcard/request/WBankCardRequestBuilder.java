/*
 * Builds one network Request per wallet bank-card call, from card listing and unbinding through
 * card, identity, SMS and password checks to card payment, virtual orders and password setup. Each
 * static factory resolves its URL with PayServerHost.resolve, adds form parameters, pairs a parser
 * with its result model, and applies the same settings: POST, ONLY_NET cache mode with an empty
 * key and zero, disableAutoAddParams and maxRetry(1). Three calls send one content string plus w_h
 * from CryptoToolbox.getCryptoVersion(); the others send named fields with a sign the caller
 * supplies. The factories keep no state and send nothing themselves; the caller runs the returned
 * request.
 */
package org.velreren.android.video.pay.wallet.bankcard.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import com.iqiyi.security.crypto.CryptoToolbox;

import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardOfferAndGiftModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WGetVirtualOrderModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WPromotionalInfoModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WSetPwdModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WSmsCodeModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WUnbindBankCardModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyBankCardNumModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyPwdModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifySmsCodeModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyUserInfoModel;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WBankCardListParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WBankCardOfferAndGiftParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WBankCardPayParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WGetVirtualOrderParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WPromotionalInfoParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WSetPwdParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WSmsCodeParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WUnbindBankCardParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WVerifyBankCardNumParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WVerifyPwdParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WVerifySmsCodeParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WVerifyUserInfoParser;
import org.velreren.net.Request;

/**
 * 钱包银行卡模块接口访问
 */

public class WBankCardRequestBuilder extends BaseRequestBuilder {

    /**
     * 获取绑卡充值列表
     */
    public static Request<WBankCardListModel> getBankCardListReq(String content) {
        // Unlike the named-field calls, this one carries no sign: every input travels inside the
        // single content string the caller prepares. w_h is read from
        // CryptoToolbox.getCryptoVersion() on each call rather than kept in a field. The cache
        // mode, POST and retry settings match every other factory here, so changing them only here
        // would make the card list behave unlike the rest.
        return new Request.Builder<WBankCardListModel>()
                .url(PayServerHost.resolve("https://pay.vendor.example/card/info.action?"))
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WBankCardListParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WBankCardListModel.class);
    }

    /**
     * 解绑银行卡
     */
    public static Request<WUnbindBankCardModel> getUnbindBankCardReq(String authCookie,
                                                                     String cardId, String uid,
                                                                     String platform,
                                                                     String sign) {
        // Passes its five arguments straight through under snake_case keys, for example cardId as
        // card_id and authCookie as authcookie. sign is not derived here: whatever the caller
        // passes is sent as is. No argument is checked, so a null reaches addParam unchanged.
        return new Request.Builder<WUnbindBankCardModel>()
                .url(PayServerHost.resolve("https://pay.vendor.example/pay-web-frontend/frontend/unbind?"))
                .addParam("authcookie", authCookie)
                .addParam("card_id", cardId)
                .addParam("uid", uid)
                .addParam("platform", platform)
                .addParam("sign", sign)
                .parser(new WUnbindBankCardParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WUnbindBankCardModel.class);
    }

    /**
     * 校验支付密码是否正确
     */
    public static Request<WVerifyPwdModel> getVerifyPayPwdReq(String content) {
        // Same content-plus-w_h shape as getBankCardListReq: the password check is whatever the
        // caller packed into content, and this factory adds nothing beyond the crypto version.
        // Only the URL, parser and model class differ, so a change to the shared settings belongs
        // in both.
        return new Request.Builder<WVerifyPwdModel>()
                .url(PayServerHost.resolve("https://pay.vendor.example/card/verifyWalletPassword.action?"))
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WVerifyPwdParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WVerifyPwdModel.class);
    }

    /**
     * 获取活动优惠和赠险
     */
    public static Request<WBankCardOfferAndGiftModel>
    getOfferAndGiftReq(String cardId, String userId, String orderCode, String platform,
                       String authCookie, String sign) {
        // The parameters are added in signature order (cardId, userId, orderCode, platform,
        // authCookie, sign). All are Strings, so swapping two arguments at a call site still
        // compiles and sends the wrong values. The user key here is user_id, whereas unbind and
        // pay send uid.
        return new Request.Builder<WBankCardOfferAndGiftModel>()
                .url(PayServerHost.resolve("https://pay.vendor.example/bank/order/activity"))
                .addParam("card_id", cardId)
                .addParam("user_id", userId)
                .addParam("order_code", orderCode)
                .addParam("platform", platform)
                .addParam("authcookie", authCookie)
                .addParam("sign", sign)
                .parser(new WBankCardOfferAndGiftParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WBankCardOfferAndGiftModel.class);
    }

    /**
     * 银行卡支付接口
     */
    public static Request<WBankCardPayModel>
    getPayByBankCardReq(String cardId, String uid, String password, String orderCode,
                        String smsKey, String smsCode, String platform,
                        String authCookie, String sign) {
        // Adds nine named fields: card, uid, password, order, the sms_key/sms_code pair, platform,
        // authcookie and sign. Because every parameter is a String, passing smsKey and smsCode in
        // reverse compiles without complaint and sends each value under the other's key. Values go
        // out exactly as given; this method does no encoding or checking.
        return new Request.Builder<WBankCardPayModel>()
                .url(PayServerHost.resolve("https://pay.vendor.example/pay-web-frontend/bank/pay?"))
                .addParam("card_id", cardId)
                .addParam("uid", uid)
                .addParam("password", password)
                .addParam("order_code", orderCode)
                .addParam("sms_key", smsKey)
                .addParam("sms_code", smsCode)
                .addParam("platform", platform)
                .addParam("authcookie", authCookie)
                .addParam("sign", sign)
                .parser(new WBankCardPayParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WBankCardPayModel.class);
    }

    /**
     * 获取签约营销活动信息
     */
    public static Request<WPromotionalInfoModel>
    getPromotionalInfoReq(String authCookie, String orderCode, String platform,
                          String userId, String sign) {
        // Like the offer call but without a card. Its argument order (authCookie, orderCode,
        // platform, userId, sign) differs from getOfferAndGiftReq, which starts with cardId and
        // userId, so a call copied between the two must be reordered.
        return new Request.Builder<WPromotionalInfoModel>()
                .url(PayServerHost.resolve("https://pay.vendor.example/bank/activity/doc?"))
                .addParam("authcookie", authCookie)
                .addParam("order_code", orderCode)
                .addParam("platform", platform)
                .addParam("user_id", userId)
                .addParam("sign", sign)
                .parser(new WPromotionalInfoParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WPromotionalInfoModel.class);
    }

    /**
     * 校验银行卡号
     */
    public static Request<WVerifyBankCardNumModel>
    getVerifyBankCardNumReq(String authCookie, String orderCode, String cardNum,
                            String platform, String uid, String isContract,
                            String sign) {
        // isContract is a String, not a boolean, and is sent verbatim as is_contract, so whatever
        // text the caller picks is what goes out. The full card number is sent as card_num
        // together with the order, uid and sign.
        return new Request.Builder<WVerifyBankCardNumModel>()
                .url(PayServerHost.resolve("https://pay.vendor.example/pay-web-frontend/bank/route?"))
                .addParam("authcookie", authCookie)
                .addParam("order_code", orderCode)
                .addParam("card_num", cardNum)
                .addParam("platform", platform)
                .addParam("uid", uid)
                .addParam("is_contract", isContract)
                .addParam("sign", sign)
                .parser(new WVerifyBankCardNumParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WVerifyBankCardNumModel.class);
    }

    /**
     * 三要素校验接口
     */
    public static Request<WVerifyUserInfoModel>
    getVerifyUserInfoReq(String authCookie, String orderCode, String uid,
                         String cardNum, String cardType, String cardValidity,
                         String cardCvv2, String cardMobile, String certNum,
                         String platform, String userName, String sign) {
        // Takes twelve String parameters, the most of any factory here, covering card number,
        // type, validity, cvv2, bound mobile, cert_num and user_name. A swapped pair such as
        // cardValidity and cardCvv2 still compiles and is sent under the wrong keys. The addParam
        // calls follow the signature order exactly, which makes a call easy to check against this
        // list.
        return new Request.Builder<WVerifyUserInfoModel>()
                .url(PayServerHost.resolve("https://pay.vendor.example/pay-web-frontend/bank/checkIdentity?"))
                .addParam("authcookie", authCookie)
                .addParam("order_code", orderCode)
                .addParam("uid", uid)
                .addParam("card_num", cardNum)
                .addParam("card_type", cardType)
                .addParam("card_validity", cardValidity)
                .addParam("card_cvv2", cardCvv2)
                .addParam("card_mobile", cardMobile)
                .addParam("cert_num", certNum)
                .addParam("platform", platform)
                .addParam("user_name", userName)
                .addParam("sign", sign)
                .parser(new WVerifyUserInfoParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WVerifyUserInfoModel.class);
    }

    /**
     * 获取短信验证码接口
     */
    public static Request<WSmsCodeModel> getSmsCodeReq(String authCookie, String orderCode,
                                                       String cacheKey, String platform,
                                                       String sign) {
        // cacheKey, orderCode and platform are also arguments of getVerifyMsgCodeReq, so a flow
        // that requests an SMS here already holds those values for the verify call. The only
        // output is the response parsed into WSmsCodeModel; no code is read or stored here.
        return new Request.Builder<WSmsCodeModel>()
                .url(PayServerHost.resolve("https://pay.vendor.example/pay-web-frontend/bank/sendsms?"))
                .addParam("authcookie", authCookie)
                .addParam("order_code", orderCode)
                .addParam("cache_key", cacheKey)
                .addParam("platform", platform)
                .addParam("sign", sign)
                .parser(new WSmsCodeParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WSmsCodeModel.class);
    }

    /**
     * 短信验证码校验接口
     */
    public static Request<WVerifySmsCodeModel> getVerifyMsgCodeReq(String authCookie, String orderCode,
                                                                   String cacheKey, String platform,
                                                                   String transSeq, String uid,
                                                                   String smsKey, String smsCode,
                                                                   String sign) {
        // The method name speaks of verifying the code, but the URL it resolves ends in
        // signAndPay; go by the URL when tracing which endpoint is hit. It resends cache_key,
        // order_code and platform as getSmsCodeReq does, and adds trans_seq, uid and the
        // sms_key/sms_code pair.
        return new Request.Builder<WVerifySmsCodeModel>()
                .url(PayServerHost.resolve("https://pay.vendor.example/pay-web-frontend/bank/signAndPay?"))
                .addParam("authcookie", authCookie)
                .addParam("order_code", orderCode)
                .addParam("cache_key", cacheKey)
                .addParam("platform", platform)
                .addParam("trans_seq", transSeq)
                .addParam("uid", uid)
                .addParam("sms_key", smsKey)
                .addParam("sms_code", smsCode)
                .addParam("sign", sign)
                .parser(new WVerifySmsCodeParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WVerifySmsCodeModel.class);
    }

    /**
     * 获取钱包虚拟订单
     */
    public static Request<WGetVirtualOrderModel> getVirtualOrderReq(String content) {
        // The third content-plus-w_h call, shaped like getBankCardListReq and getVerifyPayPwdReq:
        // it has no sign or named fields, and every order detail comes from the caller's content
        // string.
        return new Request.Builder<WGetVirtualOrderModel>()
                .url(PayServerHost.resolve("https://pay.vendor.example/card/prepareOrder.action?"))
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WGetVirtualOrderParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WGetVirtualOrderModel.class);
    }

    /**
     * 设置支付密码接口
     */
    public static Request<WSetPwdModel>
    getSetPayPwdReq(String authCookie, String orderCode, String password,
                    String platform, String sign) {
        // The only factory whose URL string names a different host from the others. It still goes
        // through PayServerHost.resolve, so whatever resolve does to the other URLs it does here
        // too. The password is sent as given; this method applies no hashing or encoding to it.
        return new Request.Builder<WSetPwdModel>()
                .url(PayServerHost.resolve("https://wallet.vendor.example/security/pwd/set_by_order?"))
                .addParam("authcookie", authCookie)
                .addParam("order_code", orderCode)
                .addParam("password", password)
                .addParam("platform", platform)
                .addParam("sign", sign)
                .parser(new WSetPwdParser())
                .method(Request.Method.POST)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(WSetPwdModel.class);
    }
}
