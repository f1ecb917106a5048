/*
 * Builds the HTTP requests for small-change payments on top of BaseRequestBuilder's
 * getCommonHttpRequest, using two schemes. Signed requests put each field in a map, which Md5Tools
 * signs with the auth cookie, and also send the fields as plain parameters plus the sign.
 * Encrypted requests fold their fields into one JSON object, which CryptoToolbox encrypts into a
 * single content parameter sent alongside the crypto version. Every request is POST, with a parser
 * and model type matched to its endpoint.
 */
package com.velreren.financesdk.forpay.smallchangeplus.request;

import android.content.Context;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.base.request.BaseRequestBuilder;
import com.velreren.financesdk.forpay.base.api.ApiContextHolder;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;
import org.velreren.android.video.pay.wallet.bankcard.parsers.WBankCardPayParser;
import com.velreren.financesdk.forpay.device.PlatformInfo;
import com.velreren.financesdk.forpay.smallchange.model.CommonResponseModel;
import com.velreren.financesdk.forpay.smallchange.model.SmallChangeSendSmsRespModel;
import com.velreren.financesdk.forpay.smallchange.parsers.CommonForPayParser;
import com.velreren.financesdk.forpay.smallchange.parsers.SmallChangeSendSmsParser;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.WJsonUtils;
import com.velreren.financesdk.forpay.util.Md5Tools;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SmallChangeRequestFactory extends BaseRequestBuilder {
    /**
     * Signs the order code, user id, mobile, platform and auth cookie, then sends the same five
     * values plus sign. The map and the request parameters must stay in step, or the signature
     * will not cover what is sent.
     */
    public static HttpRequest<SmallChangeSendSmsRespModel> buildSendSmsRequest(String orderCode, String mobile) {
        Map<String, String> buildSendSmsParams = new HashMap<>();
        buildSendSmsParams.put("order_code", orderCode);
        buildSendSmsParams.put("uid", UserInfoTools.getUserId());
        buildSendSmsParams.put("mobile", mobile);
        buildSendSmsParams.put("platform", PlatformInfo.getPlatformCode());
        String authcookie = UserInfoTools.getUserAuthCookie();
        buildSendSmsParams.put("authcookie", authcookie);
        // The auth cookie is passed both as a signed field and as the second argument of
        // md5Signature.
        String signText = Md5Tools.md5Signature(buildSendSmsParams, authcookie, true);
        return getCommonHttpRequest(new HttpRequest.Builder<SmallChangeSendSmsRespModel>())
                .url(PayServerHost.resolve("https://pay.vendor.example/pay-web-bank-pay/validPay/sendsms"))
                .addParam("order_code", orderCode)
                .addParam("uid", UserInfoTools.getUserId())
                .addParam("mobile", mobile)
                .addParam("platform", PlatformInfo.getPlatformCode())
                .addParam("authcookie", authcookie)
                .addParam("sign", signText)
                .parser(new SmallChangeSendSmsParser())
                .genericType(SmallChangeSendSmsRespModel.class)
                .method(HttpRequest.Method.POST)
                .build();
    }


    /**
     * Merges the caller's fields over nounce, timestamp and version, serializes the result to JSON
     * and encrypts it. The caller's map is changed in place, since cversion and authcookie are
     * added to it. For example, the password-rule map {password, device_dfp} gains cversion and
     * authcookie, then joins the three generated fields, giving seven keys in the encrypted JSON.
     */
    public static String encryptParams(Map<String, String> encryptParams) {
        Map<String, String> encryptParamsTemp = new HashMap<>();
        // nounce and timestamp come from two separate clock reads, so they can differ by a
        // millisecond.
        encryptParamsTemp.put("nounce", String.valueOf(System.currentTimeMillis()));
        encryptParamsTemp.put("timestamp", System.currentTimeMillis() + "");
        encryptParamsTemp.put("version", "1.0.0");
        encryptParams.put("cversion", DeviceInfo.getClientVersion());
        addCommonParams(encryptParams);
        if(encryptParams!=null)
        {
            // putAll runs last, so a caller key named nounce, timestamp or version replaces the
            // generated value.
            encryptParamsTemp.putAll(encryptParams);
        }
        return CryptoToolbox.encryptData(WJsonUtils.toJson(encryptParamsTemp));

    }

    /**
     * The password and the DeviceInfo.getDfp() value travel only inside the encrypted content,
     * never as plain parameters.
     */
    public static HttpRequest<CommonResponseModel> buildPasswordRuleRequest(String password) {
        Map<String, String> buildPasswordRuleParams = new HashMap<>();
        buildPasswordRuleParams.put("password", password);
        buildPasswordRuleParams.put("device_dfp", DeviceInfo.getDfp());
        return getCommonHttpRequest(new HttpRequest.Builder<CommonResponseModel>())
                .url("https://wallet.iqiyi.com/security/pwd/rule")
                .addParam("content", encryptParams(buildPasswordRuleParams))
                .addParam("", CryptoToolbox.getCryptoVersion())
                .method(HttpRequest.Method.POST)
                .genericType(CommonResponseModel.class)
                .parser(new CommonForPayParser())
                .method(HttpRequest.Method.POST)
                .build();
    }

    /**
     * Collects the card, password, SMS key and code, challenge and auth type together with user,
     * platform and device details. It signs that map with the auth cookie, then posts each value
     * as a plain parameter plus the sign. Platform comes from the Context overload, using the
     * application context held by ApiContextHolder.
     */
    public static HttpRequest<WBankCardPayModel> buildBankCardPayRequest(String cardId, String password, String orderCode, String smsCodeReqKey,
                                                                         String smsCode, String challenge, String authType) {
        // ApiContextHolder must already hold the application context when this runs.
        Context context = ApiContextHolder.getInstance().appContext;
        String platform = PlatformInfo.getPlatformCode(context);
        String uid = UserInfoTools.getUserId();

        Map<String, String> buildBankCardPayParams = new HashMap<>();
        buildBankCardPayParams.put("card_id", cardId);
        buildBankCardPayParams.put("uid", uid);
        buildBankCardPayParams.put("password", password);
        buildBankCardPayParams.put("order_code", orderCode);
        buildBankCardPayParams.put("sms_key", smsCodeReqKey);
        buildBankCardPayParams.put("sms_code", smsCode);
        buildBankCardPayParams.put("platform", platform);
        String authcookie = UserInfoTools.getUserAuthCookie();
        buildBankCardPayParams.put("authcookie", authcookie);
        String dfpString = DeviceInfo.getDfp();
        buildBankCardPayParams.put("", dfpString);
        String dfiString = DeviceInfo.getQiyiId();
        buildBankCardPayParams.put("", dfiString);
        String deviceId = DeviceInfo.getQiyiId();
        buildBankCardPayParams.put("", deviceId);
        String clientVersion = DeviceInfo.getClientVersion();
        buildBankCardPayParams.put("client_version", clientVersion);
        String clientCode = DeviceInfo.getPlatform();
        buildBankCardPayParams.put("client_code", clientCode);
        buildBankCardPayParams.put("plugin_version", "unknown");
        String clientOSVersion = DeviceUtil.getOsVersion();
        buildBankCardPayParams.put("client_os_version", clientOSVersion);
        buildBankCardPayParams.put("authType", authType);
        buildBankCardPayParams.put("challenge", challenge);
        buildBankCardPayParams.put("agenttype", DeviceInfo.getAgentType());
        buildBankCardPayParams.put("ptid", DeviceInfo.getPtid());

        // The signature is computed only after every field is in the map. A field added to the
        // request but not to the map would not be covered.
        String signText = Md5Tools.md5Signature(buildBankCardPayParams, authcookie, true);

        // The values read into locals above are reused here, so the sent parameters match the
        // signed ones. The exceptions are agenttype and ptid, which are read from DeviceInfo a
        // second time.
        return getCommonHttpRequest(new HttpRequest.Builder<WBankCardPayModel>())
                .url(PayServerHost.resolve("https://pay.vendor.example/pay-web-bank-pay/money_plus/pay"))
                .addParam("card_id", cardId)
                .addParam("uid", uid)
                .addParam("password", password)
                .addParam("order_code", orderCode)
                .addParam("sms_key", smsCodeReqKey)
                .addParam("sms_code", smsCode)
                .addParam("platform", platform)
                .addParam("authcookie", authcookie)
                .addParam("", dfpString)
                .addParam("", dfiString)
                .addParam("", deviceId)
                .addParam("client_version", clientVersion)
                .addParam("plugin_version", "unknown")
                .addParam("client_os_version", clientOSVersion)
                .addParam("client_code", clientCode)
                .addParam("authType", authType)
                .addParam("agenttype", DeviceInfo.getAgentType())
                .addParam("ptid", DeviceInfo.getPtid())
                .addParam("challenge", challenge)
                .addParam("sign", signText)
                .parser(new WBankCardPayParser())
                .method(HttpRequest.Method.POST)
                .genericType(WBankCardPayModel.class)
                .build();
    }

    /**
     * Wraps one caller-supplied data string into the encrypted content parameter; nothing is
     * signed.
     */
    public static HttpRequest<CommonResponseModel> buildEncryptedRequest(String smallChangeBundlesData) {
        Map<String, String> buildEncryptedRequestParams = new HashMap<>();
        buildEncryptedRequestParams.put("", smallChangeBundlesData);
        return getCommonHttpRequest(new HttpRequest.Builder<CommonResponseModel>())
                .url("")
                .addParam("content", encryptParams(buildEncryptedRequestParams))
                .addParam("", CryptoToolbox.getCryptoVersion())
                .parser(new CommonForPayParser())
                .genericType(CommonResponseModel.class)
                .method(HttpRequest.Method.POST)
                .build();
    }

    /** The values that every small-change request carries: the user's auth cookie. */
    private static void addCommonParams(Map<String, String> params) {
        // The cookie is read again on every call, so each request carries the cookie current at
        // build time.
        params.put("authcookie", UserInfoTools.getUserAuthCookie());
    }
}
