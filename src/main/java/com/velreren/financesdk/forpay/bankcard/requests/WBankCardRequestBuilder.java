/*
 * Builds the HttpRequest objects the bank-card payment flow sends, one static factory per server
 * call, and also runs the fingerprint status check through callbacks. Each factory starts from
 * getCommonHttpRequest, then sets a URL, a parser, POST and a response type. It then adds
 * parameters one by one, from a caller's map through addParams, or as a single encrypted content
 * field sent beside w_h from CryptoToolbox.getCryptoVersion. Signing factories fill a HashMap,
 * pass it with the auth cookie to Md5Tools.md5Signature or FingerprintPayInfoUtils.getSign, and
 * then send the same pairs plus sign. User and device values come from the static UserInfoTools
 * and DeviceInfo sources and are read when the factory runs, not when the request is sent.
 */
package com.velreren.financesdk.forpay.bankcard.requests;

import org.velreren.android.video.basepay.request.PayServerHost;
import android.content.Context;

import com.iqiyi.finance.fingerprintpay.api.FingerprintPayInfoUtils;
import com.iqiyi.finance.fingerprintpay.api.FingerprintPayPassportUtils;
import com.iqiyi.finance.fingerprintpay.callback.FingerprintSupportCallback;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.iqiyi.finance.fingerprintpay.request.FingerprintPayRequestBuilder;
import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.bankcard.callback.BankCardCallback;
import com.velreren.financesdk.forpay.bankcard.models.BankCardQuickFinalUrlModel;
import com.velreren.financesdk.forpay.bankcard.models.FValidatePwdResponseModel;
import com.velreren.financesdk.forpay.bankcard.models.FingerprintForPayResponse;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardInfoModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardOfferAndGiftModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankSignUrlModel;
import com.iqiyi.pay.wallet.bankcard.models.WGetSmsModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WGetVirtualOrderModel;
import com.velreren.financesdk.forpay.bankcard.models.WLoopSignResultModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WSetPwdModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WSmsCodeModel;
import com.iqiyi.pay.wallet.bankcard.models.WVerifyBankCardNumModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifySmsCodeModel;
import com.iqiyi.pay.wallet.bankcard.models.WVerifySmsModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyUserInfoModel;
import com.velreren.financesdk.forpay.bankcard.parsers.BankCardQuickFinalUrlParser;
import com.velreren.financesdk.forpay.bankcard.parsers.FingerprintForPayResponseParser;
import com.velreren.financesdk.forpay.bankcard.parsers.PwdRuleParser;
import com.iqiyi.pay.wallet.bankcard.parsers.WBankCardInfoParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WBankCardOfferAndGiftParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WBankCardPayParser;
import com.iqiyi.pay.wallet.bankcard.parsers.WGetSmsParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WGetVirtualOrderParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WSetPwdParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WSmsCodeParser;
import com.iqiyi.pay.wallet.bankcard.parsers.WVerifyBankCardNumParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WVerifySmsCodeParser;
import com.iqiyi.pay.wallet.bankcard.parsers.WVerifySmsParser;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WVerifyUserInfoParser;
import com.velreren.financesdk.forpay.base.FinanceBaseResponse;
import com.velreren.financesdk.forpay.base.api.ApiContextHolder;
import com.velreren.financesdk.forpay.base.parser.JsonResponseParser;
import com.velreren.financesdk.forpay.base.request.BaseRequestBuilder;
import com.velreren.financesdk.forpay.device.PlatformInfo;
import com.velreren.financesdk.forpay.smallchangeplus.request.SmallChangeRequestFactory;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.WJsonUtils;
import com.velreren.financesdk.forpay.util.Md5Tools;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.parser.StringResponseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Static factories for the bank-card payment requests. Some builders name the response class
 * through genericType. Others use an anonymous builder
 * subclass and autoCheckGenericType, and parse into FinanceBaseResponse. Where a method signs, the
 * signed map must hold the same keys and values as the sent parameters, except sign itself.
 */
public class WBankCardRequestBuilder extends BaseRequestBuilder {

    /**
     * Does no signing and reads no user or device state; the sign passed in is sent as given
     * beside the caller's other five values.
     */
    public static HttpRequest<WBankCardOfferAndGiftModel> getBankCardOfferAndGiftRequest(String cardId, String userId, String orderCode, String platform, String authCookie, String sign){
       // A plain builder is enough because genericType names WBankCardOfferAndGiftModel directly;
       // the URL goes through PayServerHost.resolve first.
       return getCommonHttpRequest(new HttpRequest.Builder<WBankCardOfferAndGiftModel>())
                .url(PayServerHost.resolve("https://pay.streaming.example/bank/order/activity"))
                .addParam("card_id", cardId)
                .addParam("user_id", userId)
                .addParam("order_code", orderCode)
                .addParam("platform", platform)
                .addParam("authcookie", authCookie)
                .addParam("sign", sign)
                .parser(new WBankCardOfferAndGiftParser())
                .method(HttpRequest.Method.POST)
                .genericType(WBankCardOfferAndGiftModel.class)
                .build();
    }

    /**
     * Adds nothing of its own to the caller's map, so any sign, cookie or device value this call
     * needs must already be in it.
     */
    public static HttpRequest<FinanceBaseResponse<WBankCardListModel>> getBankCardListRequest(Map<String, String> params) {
        // The empty braces create an anonymous subclass, so the full type argument, including the
        // nested WBankCardListModel, stays readable at runtime through reflection; a plain new
        // Builder would lose it to erasure, leaving autoCheckGenericType nothing to work from
        // since no genericType is set.
        HttpRequest.Builder<FinanceBaseResponse<WBankCardListModel>> builder = new HttpRequest.Builder<FinanceBaseResponse<WBankCardListModel>>() {};

        // The builder is kept in a variable rather than built at the end of the chain, so the
        // caller's map can be added after the setup and before build.
        getCommonHttpRequest(builder)
                .url(PayServerHost.resolve("https://pay.streaming.example/pay-web-frontend/bank/cardList"))
                .method(HttpRequest.Method.POST)
                .autoCheckGenericType(true)
                .parser(new StringResponseParser<FinanceBaseResponse<WBankCardListModel>>() {
                    @Override
                    public FinanceBaseResponse<WBankCardListModel> parse(String data, String dataType) {
                        // Hands the raw body and WBankCardListModel.class to JsonResponseParser,
                        // which yields the FinanceBaseResponse wrapper this request is typed to.
                        return JsonResponseParser.parse(data, WBankCardListModel.class);
                    }
                });
                // Must run before build so that whatever addParams places on the builder is part
                // of the built request.
                addParams(params, builder);
           return builder.build();
    }

    /**
     * Starts from a fresh map of four defaults and then copies the caller's entries over it, so a
     * caller key with the same name, such as authcookie or version, replaces the default. The
     * merged map is turned to JSON by WJsonUtils and passed through CryptoToolbox.encryptData, and
     * that ciphertext string is the result.
     */
    public static String encryptParamsWithNonce(Map<String, String> params) {
        Map<String,String>  finalParams = new HashMap<>();
        // nounce and timestamp are both milliseconds since the epoch, taken from two separate
        // clock reads, so they can differ by one.
        finalParams.put("nounce", String.valueOf(System.currentTimeMillis()));
        finalParams.put("timestamp", System.currentTimeMillis() + "");
        finalParams.put("version", "1.0.0");
        finalParams.put("authcookie", UserInfoTools.getUserAuthCookie());
        // Only the caller's map is guarded; the defaults are always present, so a null map still
        // yields an encrypted payload, never the empty string that encryptParams returns for null.
        if (params != null) {
            // Writes cversion into the caller's own map before the copy, so that key remains in
            // the caller's map after return and overwrites any cversion the caller had set.
            params.put("cversion", DeviceInfo.getClientVersion());
            finalParams.putAll(params);
        }
        // Serialization happens only after the merge, so the caller's overrides are what end up in
        // the ciphertext.
        String content = WJsonUtils.toJson(finalParams);
        content = CryptoToolbox.encryptData(content);
        return content;
    }

    /**
     * Unlike encryptParamsWithNonce, adds no nonce, timestamp, version, cookie or cversion and
     * leaves the map untouched; only the map's own entries are turned to JSON and encrypted.
     */
    public static String encryptParams(Map<String, String> params) {
        // A null map returns an empty string without encrypting anything, while an empty map still
        // goes through toJson and encryptData.
        if(params == null){
            return "";
        }

        String content = WJsonUtils.toJson(params);
        content = CryptoToolbox.encryptData(content);
        return content;
    }


    /**
     * 支付状态查询
     */
    public static HttpRequest<WVerifySmsCodeModel> getVerifySmsCodeRequest(Map<String, String> params) {
        // Uses a plain builder with genericType, and the URL is used as written rather than
        // through PayServerHost.resolve; the caller's map is the whole parameter set.
        HttpRequest.Builder<WVerifySmsCodeModel> builder = new HttpRequest.Builder<WVerifySmsCodeModel>();
        getCommonHttpRequest(builder)
                .url("https://pay.streaming.example/pay-web-frontend/bank/order/query")
                .parser(new WVerifySmsCodeParser())
                .method(HttpRequest.Method.POST)
                .genericType(WVerifySmsCodeModel.class);
        addParams(params, builder);
        return builder.build();
    }



    //二次验身发送验证码（二次验身和发送验证码是一个接口）
    public static HttpRequest<WGetSmsModel> getSecondCheckIdentityRequest(Map<String, String> params) {
        // Same shape as the order query: the caller's map supplies every parameter, and
        // WGetSmsParser turns the reply into WGetSmsModel.
        HttpRequest.Builder<WGetSmsModel> builder = new HttpRequest.Builder<WGetSmsModel>();
        getCommonHttpRequest(builder)
                .url(PayServerHost.resolve("https://pay.streaming.example/pay-web-frontend/bank/secondCheckIdentity"))
                .parser(new WGetSmsParser())
                .method(HttpRequest.Method.POST)
                .genericType(WGetSmsModel.class);
        addParams(params, builder);
        return builder.build();
    }


    //按短信方式支付
    public static HttpRequest<WVerifySmsModel> getSmsCardPayRequest(Map<String, String> params) {
        // Builds an SMS-verified card payment from the caller's map alone; no sign, cookie or
        // device field is added here.
        HttpRequest.Builder<WVerifySmsModel> builder = new HttpRequest.Builder<WVerifySmsModel>();
        getCommonHttpRequest(builder)
                .url(PayServerHost.resolve("https://pay.streaming.example/pay-web-frontend/bank/smsCardPay"))
                .parser(new WVerifySmsParser())
                .method(HttpRequest.Method.POST)
                .genericType(WVerifySmsModel.class);
        addParams(params, builder);
        return builder.build();
    }






    /**
     * Puts the caller's order, cache, SMS and OS values together with the user cookie, uid and
     * device fields, signs them with the cookie as key, and sends the same pairs plus sign. The
     * argument sms_cdoe is sent under the key sms_code.
     */
    public static HttpRequest<WVerifySmsCodeModel> getSignAndPayRequest(
            String order_code,
            String cache_key,
            String platform,
            String trans_seq,
            String sms_key,
            String sms_cdoe,
            String  client_os_version
            ) {

        // This map exists only to compute the signature and is never sent. Any key added to the
        // chain below must also be put here, and the reverse, or the sign no longer covers what is
        // sent.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", UserInfoTools.getUserAuthCookie());
        params.put("order_code", order_code);
        params.put("cache_key", cache_key);
        params.put("platform", platform);
        params.put("trans_seq", trans_seq);
        // uid comes from UserInfoTools.getUID here, whereas getBankCardPayRequest reads
        // UserInfoTools.getUserId.
        params.put("uid", UserInfoTools.getUID());
        params.put("sms_key", sms_key);
        params.put("sms_code", sms_cdoe);
        params.put("dfp", DeviceInfo.getDfp());
        params.put("qiyi_id", DeviceInfo.getQiyiId());
        params.put("qyid", DeviceInfo.getQiyiId());
        params.put("client_version", DeviceInfo.getClientVersion());
        // plugin_version is the fixed string unknown both here and in the chain below; changing
        // one side without the other breaks the match between the signed and sent values.
        params.put("plugin_version", "unknown");
        params.put("client_os_version", client_os_version);
        // client_code holds DeviceInfo.getPlatform, while platform above holds the caller's
        // argument, so the two keys can carry different values.
        params.put("client_code", DeviceInfo.getPlatform());

        // The cookie is read again here as the signing key, and once more in the chain below, so
        // the signature matches the sent authcookie only while UserInfoTools returns the same
        // cookie across these reads.
        String sign = Md5Tools.md5Signature(params, UserInfoTools.getUserAuthCookie());

         // The URL is not passed through PayServerHost.resolve. The parameters repeat the signing
         // map's keys with sign added last, and genericType names WVerifySmsCodeModel, as in the
         // order query.
         return  getCommonHttpRequest(new HttpRequest.Builder<WVerifySmsCodeModel>())
                 .url("https://pay.streaming.example/pay-web-frontend/bank/signAndPay?")
                 .addParam("authcookie", UserInfoTools.getUserAuthCookie())
                 .addParam("order_code", order_code)
                 .addParam("cache_key", cache_key)
                 .addParam("platform", platform)
                 .addParam("trans_seq", trans_seq)
                 .addParam("uid", UserInfoTools.getUID())
                 .addParam("sms_key", sms_key)
                 .addParam("sms_code", sms_cdoe)
                 .addParam("dfp", DeviceInfo.getDfp())
                 .addParam("qiyi_id", DeviceInfo.getQiyiId())
                 .addParam("qyid", DeviceInfo.getQiyiId())
                 .addParam("client_version", DeviceInfo.getClientVersion())
                 .addParam("plugin_version", "unknown")
                 .addParam("client_os_version", client_os_version)
                 .addParam("client_code", DeviceInfo.getPlatform())
                 .addParam("sign", sign)
                 .parser(new WVerifySmsCodeParser())
                    .method(HttpRequest.Method.POST)
                    .genericType(WVerifySmsCodeModel.class)
                 .build();
    }





    /**
     * 活动链接&活动文案
     */
    public static HttpRequest<FinanceBaseResponse<WPromotionalInfoModel>> getPromotionalInfoRequest(
            String authcookie,
            String order_code,
            String platform,
            String user_id,
            String queryTokenBankLst,
            String user_authorization,
            String sign) {

        // All seven values, sign included, come from the caller, and nothing is read from
        // UserInfoTools or DeviceInfo. The anonymous builder keeps
        // FinanceBaseResponse<WPromotionalInfoModel> readable at runtime for autoCheckGenericType,
        // since no genericType is given.
        return getCommonHttpRequest(new HttpRequest.Builder<FinanceBaseResponse<WPromotionalInfoModel>>() {})
                .url(PayServerHost.resolve("https://pay.streaming.example/bank/activity/doc?"))
                .addParam("authcookie", authcookie)
                .addParam("order_code", order_code)
                .addParam("platform", platform)
                .addParam("user_id", user_id)
                .addParam("queryTokenBankLst", queryTokenBankLst)
                .addParam("user_authorization", user_authorization)
                .addParam("sign", sign)
                .method(HttpRequest.Method.POST)
                .autoCheckGenericType(true)
                .parser(new StringResponseParser<FinanceBaseResponse<WPromotionalInfoModel>>() {
                    @Override
                    public FinanceBaseResponse<WPromotionalInfoModel> parse(String data, String dataType) {
                        // Parsing is delegated with WPromotionalInfoModel.class, so the reply
                        // becomes the wrapper type the request is declared with.
                        return JsonResponseParser.parse(data, WPromotionalInfoModel.class);
                    }
                })
                .build();
    }


    /**
     * 获取  余额/银行卡  类型
     */
    public static HttpRequest<WVerifyBankCardNumModel> getVerifyBankCardNumRequest(String authCookie,
                                                                                     String orderCode,
                                                                                     String cardNum,
                                                                                  String platform,
                                                                                     String uid,
                                                                                     String is_contract,
                                                                                     String sign) {
        // Unlike the signing factories, this map is sent rather than only signed. All eight
        // entries, including the caller's sign and the dfp read here, become one JSON object that
        // encryptParams turns into content.
        Map<String, String> params = new HashMap<>();

        params.put("authcookie", authCookie);
        params.put("order_code", orderCode);
        params.put("card_num", cardNum);
        params.put("platform", platform);
        params.put("uid", uid);
        params.put("is_contract", is_contract);
        params.put("dfp", DeviceInfo.getDfp());
        params.put("sign", sign);
        // Only content and w_h travel as separate parameters; w_h is the value of
        // CryptoToolbox.getCryptoVersion, sent beside the ciphertext. The URL is used as written,
        // not resolved.
        return getCommonHttpRequest(new HttpRequest.Builder<WVerifyBankCardNumModel>())
                .url("https://pay.streaming.example/pay-web-frontend/bank/route?")
                .addParam("content", encryptParams(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WVerifyBankCardNumParser())
                .method(HttpRequest.Method.POST)
                .genericType(WVerifyBankCardNumModel.class)
                .build();
    }

    /**
     * 绑卡/活动  接口支付
     *
     * @param cardId    换卡支付-已绑定的银行卡ID、新绑卡支付-填空
     * @param password  支付密码
     * @param orderCode 合作方订单号
     * @param smsKey    短信key
     * @param smsCode   短信
     * @param challenge 指纹
     * @param authType  支付方式
     */
    public static HttpRequest<WBankCardPayModel> getBankCardPayRequest(String cardId,
                                                                       String password,
                                                                       String orderCode,
                                                                       String smsKey,
                                                                       String smsCode,
                                                                       String challenge,
                                                                       String authType) {

        // Platform comes from PlatformInfo, using the app context held by the ApiContextHolder
        // singleton rather than DeviceInfo.getPlatform, which fills client_code.
        Context mAppContext = ApiContextHolder.getInstance().appContext;
        String platform = PlatformInfo.getPlatformCode(mAppContext);
        String uid = UserInfoTools.getUserId();
        // These locals start empty and are assigned inside the put calls below, so the chain sends
        // the exact values that were signed instead of reading each source a second time.
        String authCookie = "";
        String dfp = "";
        String qiyiId = "";
        String qyid = "";
        String clientVersion = "";
        String clientOsVersion = "";
        String clientCode = "";

        Map<String, String> params = new HashMap<>();
        params.put("card_id", cardId);
        params.put("uid", uid);
        params.put("password", password);
        params.put("order_code", orderCode);
        params.put("sms_key", smsKey);
        params.put("sms_code", smsCode);
        params.put("platform", platform);
        params.put("authcookie", (authCookie = UserInfoTools.getUserAuthCookie()));
        params.put("dfp", (dfp = DeviceInfo.getDfp()));
        params.put("qiyi_id", (qiyiId = DeviceInfo.getQiyiId()));
        params.put("qyid", (qyid = DeviceInfo.getQiyiId()));
        params.put("client_version", (clientVersion = DeviceInfo.getClientVersion()));
        params.put("plugin_version", "unknown");
        params.put("client_os_version", (clientOsVersion = DeviceUtil.getOsVersion()));
        params.put("client_code", (clientCode = DeviceInfo.getPlatform()));
        // authType, challenge, agenttype and ptid are signed too. agenttype and ptid are not kept
        // in locals and are read from DeviceInfo again in the chain, so they match the signature
        // only while DeviceInfo returns the same values.
        params.put("authType", authType);
        params.put("challenge", challenge);
        params.put("agenttype", DeviceInfo.getAgentType());
        params.put("ptid", DeviceInfo.getPtid());
        // Uses the three-argument md5Signature with true, whereas every other Md5Tools call in
        // this class passes only the map and the cookie; the cookie captured above is the key.
        String sign = Md5Tools.md5Signature(params, authCookie,true);

        // The URL goes through PayServerHost.resolve. The parameter order differs from the map,
        // but both hold the same nineteen keys, and sign is added only on the sent side.
        return getCommonHttpRequest(new HttpRequest.Builder<WBankCardPayModel>())
                .url(PayServerHost.resolve("https://pay.streaming.example/pay-web-frontend/bank/pay?"))
                .addParam("card_id", cardId)
                .addParam("uid", uid)
                .addParam("password", password)
                .addParam("order_code", orderCode)
                .addParam("sms_key", smsKey)
                .addParam("sms_code", smsCode)
                .addParam("platform", platform)
                .addParam("authcookie", authCookie)
                .addParam("dfp", dfp)
                .addParam("qiyi_id", qiyiId)
                .addParam("qyid", qyid)
                .addParam("client_version", clientVersion)
                .addParam("plugin_version", "unknown")
                .addParam("client_os_version", clientOsVersion)
                .addParam("client_code", clientCode)
                .addParam("authType", authType)
                .addParam("agenttype", DeviceInfo.getAgentType())
                .addParam("ptid", DeviceInfo.getPtid())
                .addParam("challenge", challenge)
                .addParam("sign", sign)
                .parser(new WBankCardPayParser())
                .method(HttpRequest.Method.POST)
                .genericType(WBankCardPayModel.class)
                .build();
    }

    public static HttpRequest<WGetVirtualOrderModel> getVirtualOrderRequest(String content) {
        // content is sent exactly as the caller gives it, with no encryption here; w_h from
        // CryptoToolbox.getCryptoVersion goes beside it, as in the other encrypted requests.
        return getCommonHttpRequest(new HttpRequest.Builder<WGetVirtualOrderModel>())
                .url("https://pay.streaming.example/card/prepareOrder.action?")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WGetVirtualOrderParser())
                .method(HttpRequest.Method.POST)
                .genericType(WGetVirtualOrderModel.class)
                .build();
    }


    // 发送短信
    public static HttpRequest<WSmsCodeModel> getSendSmsRequest(String order_code, String cache_key, String platform) {
        // The cookie is read once into authcookie, and that single value serves as map entry,
        // signing key and sent parameter, so all three always agree.
        Map<String, String> params = new HashMap<>();

        String authcookie = UserInfoTools.getUserAuthCookie();
        params.put("authcookie", authcookie);
        params.put("order_code", order_code);
        params.put("cache_key", cache_key);
        params.put("platform", platform);
        // Signs the four entries with the cookie as key; the chain below repeats those four and
        // adds sign as the fifth parameter.
        String sign = Md5Tools.md5Signature(params, authcookie);

        return getCommonHttpRequest(new HttpRequest.Builder<WSmsCodeModel>())
                .url("https://pay.streaming.example/pay-web-frontend/bank/sendsms?")
                .addParam("authcookie", authcookie)
                .addParam("order_code", order_code)
                .addParam("cache_key", cache_key)
                .addParam("platform", platform)
                .addParam("sign", sign)
                .parser(new WSmsCodeParser())
                .method(HttpRequest.Method.POST)
                .genericType(WSmsCodeModel.class)
                .build();
    }


    public static HttpRequest<FinanceBaseResponse<WBankSignUrlModel>> getSignUrlRequest(
            String orderCode,
            String contractRoleCode,
            String cardType){
        // Signs six values: the cookie, platform and client version read here, plus the caller's
        // order code, contract role code and card type.
        Map<String, String> params = new HashMap<>();

        String authcookie = UserInfoTools.getUserAuthCookie();
        params.put("authcookie", authcookie);
        params.put("platform", DeviceInfo.getPlatform());
        params.put("client_version", DeviceInfo.getClientVersion());
        params.put("order_code", orderCode);
        params.put("contractRoleCode", contractRoleCode);
        params.put("cardType", cardType);
        String sign = Md5Tools.md5Signature(params,authcookie);

        // platform and client_version are read from DeviceInfo a second time for the chain, so
        // they match the signed map only while DeviceInfo returns the same values between the two
        // reads. The anonymous builder keeps the wrapper's type argument for autoCheckGenericType.
        return getCommonHttpRequest(new HttpRequest.Builder<FinanceBaseResponse<WBankSignUrlModel>>() {})
                .url(PayServerHost.resolve("https://pay.streaming.example/pay-web-bank-pay/unionpaycashier/contract/create"))
                .addParam("authcookie", authcookie)
                .addParam("platform",  DeviceInfo.getPlatform())
                .addParam("client_version",  DeviceInfo.getClientVersion())
                .addParam("order_code", orderCode)
                .addParam("contractRoleCode", contractRoleCode)
                .addParam("cardType", cardType)
                .addParam("sign", sign)
                .method(HttpRequest.Method.POST)
                .autoCheckGenericType(true)  //自动添加genericType
                .parser(new StringResponseParser<FinanceBaseResponse<WBankSignUrlModel>>() {
                    @Override
                    public FinanceBaseResponse<WBankSignUrlModel> parse(String data, String dataType) {
                        return JsonResponseParser.parse(data, WBankSignUrlModel.class);
                    }
                })
                .build();
    }


    /**
     * Sends the candidate password and the device dfp inside encrypted content, using
     * SmallChangeRequestFactory.encryptParams rather than this class's own encryptParams; no
     * cookie or sign is added.
     */
    public static HttpRequest<FValidatePwdResponseModel> getPwdRuleRequest(String pwd){
        Map<String,String> params = new HashMap<>();
        params.put("password",pwd);
        params.put("device_dfp", DeviceInfo.getDfp());
        return getCommonHttpRequest(new HttpRequest.Builder<FValidatePwdResponseModel>())
                .url("https://wallet.streaming.example/security/pwd/rule")
                .addParam("content", SmallChangeRequestFactory.encryptParams(params))
                .addParam("w_h",  CryptoToolbox.getCryptoVersion())
                .method(HttpRequest.Method.POST)
                .genericType(FValidatePwdResponseModel.class)
                .parser(new PwdRuleParser())
                .method(HttpRequest.Method.POST)
                .build();
    }

    /**
     * Signs the cookie, platform, client version and order code with the cookie as key, then sends
     * those four plus sign.
     */
    public static HttpRequest<FinanceBaseResponse<WLoopSignResultModel>> getLoopSignResultRequest(String orderCode){
        Map<String, String> params = new HashMap<>();
        String authcookie = UserInfoTools.getUserAuthCookie();
        params.put("authcookie", authcookie);
        params.put("platform", DeviceInfo.getPlatform());
        params.put("client_version", DeviceInfo.getClientVersion());
        params.put("order_code", orderCode);
        String sign = Md5Tools.md5Signature(params,authcookie);
        // The anonymous builder keeps the nested WLoopSignResultModel type readable at runtime,
        // which autoCheckGenericType needs because no genericType is set.
        return getCommonHttpRequest(new HttpRequest.Builder<FinanceBaseResponse<WLoopSignResultModel>>() {})
                .url(PayServerHost.resolve("https://pay.streaming.example/pay-web-bank-pay/unionpaycashier/queryStatus"))
                .addParam("authcookie", authcookie)
                .addParam("platform",  DeviceInfo.getPlatform())
                .addParam("client_version",  DeviceInfo.getClientVersion())
                .addParam("order_code", orderCode)
                .addParam("sign", sign)
                .method(HttpRequest.Method.POST)
                .autoCheckGenericType(true)  //自动添加genericType
                .parser(new StringResponseParser<FinanceBaseResponse<WLoopSignResultModel>>() {
                    @Override
                    public FinanceBaseResponse<WLoopSignResultModel> parse(String data, String dataType) {
                        // Delegates to JsonResponseParser with WLoopSignResultModel.class, so the
                        // body becomes the declared FinanceBaseResponse wrapper.
                        return JsonResponseParser.parse(data, WLoopSignResultModel.class);
                    }
                })
                .build();
    }

    /**
     * 动态验证码与签约
     */
    public static HttpRequest<WVerifyUserInfoModel> getVerifyUserInfoRequest(
            String authCookie,
            String orderCode,
            String uid,
            String cardNum,
            String cardTpye,
            String cardValidity,
            String cardCvv2,
            String cardMobile,
            String certNum,
            String platform,
            String user_name,
            String dfp,
            String sign
                                 ) {
        // All thirteen caller values, among them card number, CVV2, mobile, cert number and sign,
        // go only inside the encrypted content and never as plain parameters. The argument
        // cardTpye is stored under card_type.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", authCookie);
        params.put("order_code", orderCode);
        params.put("uid", uid);
        params.put("card_num", cardNum);
        params.put("card_type", cardTpye);
        params.put("card_validity", cardValidity);
        params.put("card_cvv2", cardCvv2);
        params.put("card_mobile", cardMobile);
        params.put("cert_num", certNum);
        params.put("platform", platform);
        params.put("user_name", user_name);
        params.put("dfp", dfp);
        params.put("sign", sign);

        return getCommonHttpRequest(new HttpRequest.Builder<WVerifyUserInfoModel>())
                .url("https://pay.streaming.example/pay-web-frontend/bank/checkIdentity?")
                .addParam("content", encryptParams(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WVerifyUserInfoParser())
                .method(HttpRequest.Method.POST)
                .genericType(WVerifyUserInfoModel.class)
                .build();
    }


    /**
     * 获取银行卡种信息
     */
    public static HttpRequest<WBankCardInfoModel> getBankCardInfoRequest(String authCookie, String cardNumFirst, String type, String sign) {
        // The caller's sign is sent as given beside cversion, which this method adds from
        // DeviceInfo; no signing happens here.
        return getCommonHttpRequest(new HttpRequest.Builder<WBankCardInfoModel>())
                .url(PayServerHost.resolve("https://pay.streaming.example/bank/cardBin"))
                .addParam("authcookie", authCookie)
                .addParam("card_num_first", cardNumFirst)
                .addParam("type", type)
                .addParam("sign", sign)
                .addParam("cversion", DeviceInfo.getClientVersion())
                .parser(new WBankCardInfoParser())
                .method(HttpRequest.Method.POST)
                .genericType(WBankCardInfoModel.class)
                .build();
    }


    public static HttpRequest<FingerprintForPayResponse> getFingerprintChallengeRequest(String authType) {
        // Identity values here come from FingerprintPayInfoUtils, not DeviceInfo or UserInfoTools, and
        // signing uses FingerprintPayInfoUtils.getSign. The map exists only for signing, so it must mirror
        // the sent parameters, with sign left out.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", FingerprintPayInfoUtils.getUserAuthCookie());
        params.put("qyid", FingerprintPayInfoUtils.getQiyiId());
        params.put("version", FingerprintPayInfoUtils.getVersion());
        params.put("platform", FingerprintPayInfoUtils.getPlatform());
        params.put("client_version", FingerprintPayInfoUtils.getClientVersion());
        params.put("dfp", FingerprintPayInfoUtils.getDfp());
        params.put("agenttype", FingerprintPayInfoUtils.getAgentType());
        params.put("ptid", FingerprintPayInfoUtils.getPtid());
        // phone_platform is the literal string 2 in both the map and the sent parameters, so a
        // change must be made in both places.
        params.put("phone_platform","2");

        params.put("authType", authType);

        // The sign is computed while the chain runs, from the finished map and a fresh
        // getUserAuthCookie read. The response type is named through genericType, with a dedicated
        // parser.
        return getCommonHttpRequest(new HttpRequest.Builder<FingerprintForPayResponse>())
                .url("https://wallet.streaming.example/security/fingerprint/challenge")
                .addParam("authcookie", FingerprintPayInfoUtils.getUserAuthCookie())
                .addParam("qyid", FingerprintPayInfoUtils.getQiyiId())
                .addParam("version", FingerprintPayInfoUtils.getVersion())
                .addParam("platform", FingerprintPayInfoUtils.getPlatform())
                .addParam("client_version", FingerprintPayInfoUtils.getClientVersion())
                .addParam("dfp", FingerprintPayInfoUtils.getDfp())
                .addParam("agenttype", FingerprintPayInfoUtils.getAgentType())
                .addParam("ptid", FingerprintPayInfoUtils.getPtid())
                .addParam("phone_platform","2")
                .addParam("authType", authType)
                .addParam("sign", FingerprintPayInfoUtils.getSign(params, FingerprintPayInfoUtils.getUserAuthCookie()))
                .genericType(FingerprintForPayResponse.class)
                .parser(new FingerprintForPayResponseParser())
                .method(HttpRequest.Method.POST)
                .build();
    }

    /**
     * The map goes through encryptParamsWithNonce, which adds nounce, timestamp, version and
     * cversion. The authcookie put here replaces the default one, and both come from
     * UserInfoTools.getUserAuthCookie.
     */
    public static HttpRequest<WSetPwdModel> getSetPwdRequest(String order_code, String pwd1, String platform){

        // pwd1 is stored under password and, like the order code and platform, travels only inside
        // the encrypted content; this method adds no sign of its own.
        Map<String,String> params = new HashMap<>();
        params.put("authcookie", UserInfoTools.getUserAuthCookie());
        params.put("order_code",order_code);
        params.put("password",pwd1);
        params.put("platform",platform);
        return getCommonHttpRequest(new HttpRequest.Builder<WSetPwdModel>())
                .url("https://wallet.streaming.example/security/pwd/wh_set_by_order")
                .addParam("content", encryptParamsWithNonce(params))
                .addParam("w_h",  CryptoToolbox.getCryptoVersion())
                .parser(new WSetPwdParser())
                .method(HttpRequest.Method.POST)
                .genericType(WSetPwdModel.class)
                .build();
    }


    /**
     * Reports through the callback in two steps: onResult says whether fingerprint is supported,
     * and only when it is does onCodeResult follow with the server status. The codes are 1 for
     * SUC00000 with data parsing as true, 0 for SUC00000 with any other data or for ERR00025, and
     * -1 for other codes, a null response or a network error. When support is absent, onCodeResult
     * is never called.
     */
    public static void checkFingerprintStatus(final BankCardCallback callback) {

        // A null callback returns before the support check, so neither the check nor any request
        // runs.
        if (callback == null) {
            return;
        }

        FingerprintPayPassportUtils.checkFingerprintSupport(new FingerprintSupportCallback() {
            @Override
            public void onResult(boolean isSupport, final int remainTime) {
                // onResult fires before the status request is sent, so the callback always learns
                // support first and receives the code later from the response callback.
                callback.onResult(isSupport);
                if (isSupport) {
                    // remainTime from the support check is sent as its decimal string; for
                    // example, 3 becomes "3".
                    FingerprintPayRequestBuilder.getFingerprintStatusRequest(String.valueOf(remainTime))
                            .sendRequest(new INetworkCallback<BaseFingerprintPayResponse>() {
                                @Override
                                public void onErrorResponse(Exception e) {
                                    callback.onCodeResult(-1);
                                }

                                @Override
                                public void onResponse(BaseFingerprintPayResponse response) {
                                    if(response != null){
                                        if ("SUC00000".equals(response.code)) {
                                            // Boolean.parseBoolean is true only for the text true
                                            // in any letter case, so null or any other data, for
                                            // example "1", gives code 0.
                                            boolean data = Boolean.parseBoolean(response.data);
                                            if (!data) {
                                                callback.onCodeResult(0);
                                            } else {
                                                callback.onCodeResult(1);
                                            }
                                        }else if("ERR00025".equals(response.code)){
                                            // ERR00025 counts as a false status and gives 0, not
                                            // the -1 used for other codes.
                                            callback.onCodeResult(0);
                                        } else {
                                            callback.onCodeResult(-1);
                                        }
                                    }else {
                                        callback.onCodeResult(-1);
                                    }
                                }
                            });
                }

            }
        });

    }


    /**
     * The sign is computed before it is put into the map, so it covers the five other entries. The
     * map, now holding sign, is then handed to addParams.
     */
    public static HttpRequest<BankCardQuickFinalUrlModel> getBankCardQuickFinalUrlRequest(String bankRedirectUrl,String bankIns) {
        Map<String,String> params = new HashMap<>();
        params.put("authcookie",UserInfoTools.getUserAuthCookie());
        params.put("platform",DeviceInfo.getPlatform());
        params.put("client_version",DeviceInfo.getClientVersion());
        params.put("bankRedirectUrl",bankRedirectUrl);
        params.put("bankIns",bankIns);
        String sign = Md5Tools.md5Signature(params, UserInfoTools.getUserAuthCookie());
        params.put("sign",sign);

        HttpRequest.Builder<BankCardQuickFinalUrlModel> builder = new HttpRequest.Builder<BankCardQuickFinalUrlModel>();
        // Calls the inherited getCommonHttpRequest and addParams through the class name; these are
        // the same methods the other factories here call unqualified. The URL is not resolved
        // through PayServerHost.
        WBankCardRequestBuilder.getCommonHttpRequest(builder)
                .url("https://pay.streaming.example/pay-web-bank-pay/token/fetch")
                .parser(new BankCardQuickFinalUrlParser())
                .method(HttpRequest.Method.POST)
                .genericType(BankCardQuickFinalUrlModel.class);
        WBankCardRequestBuilder.addParams(params,builder);
        return builder.build();
    }

}
