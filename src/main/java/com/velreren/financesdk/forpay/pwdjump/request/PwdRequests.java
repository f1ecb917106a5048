/*
 * Builds HttpRequest objects for the wallet security endpoints; each starts from
 * getCommonHttpRequest, uses POST, and pairs a parser with the matching model class so the reply
 * decodes to that type. Requests that take individual fields collect them in a map and run it
 * through encryptContent, sending the result as content beside w_h, the CryptoToolbox crypto
 * version. Requests that take a content string send it as given, and verifyBankCardPwd sends plain
 * form fields with no content or w_h.
 */
package com.velreren.financesdk.forpay.pwdjump.request;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.base.request.BaseRequestBuilder;
import com.iqiyi.pay.wallet.pwd.models.WBaseModel;
import com.iqiyi.pay.wallet.pwd.models.WGetMsgCodeModel;
import com.iqiyi.pay.wallet.pwd.models.WVerifyBankCardModel;
import com.iqiyi.pay.wallet.pwd.models.WVerifyHasBindBankCardModel;
import com.iqiyi.pay.wallet.pwd.models.WVerifyMsgCodeModel;
import com.iqiyi.pay.wallet.pwd.parsers.WBaseParser;
import com.iqiyi.pay.wallet.pwd.parsers.WGetMsgCodeParser;
import com.iqiyi.pay.wallet.pwd.parsers.WVerifyBankCardParser;
import com.iqiyi.pay.wallet.pwd.parsers.WVerifyHasBindBankCardParser;
import com.iqiyi.pay.wallet.pwd.parsers.WVerifyMsgCodeParser;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.UserInfoTools;
import com.velreren.financesdk.forpay.util.WJsonUtils;
import com.velreren.net.adapter.HttpRequest;

import org.velreren.android.video.basepay.request.PayServerHost;

import java.util.HashMap;
import java.util.Map;

public class PwdRequests extends BaseRequestBuilder {
    /**
     * Arguments land under keys that differ from their names: gateType is sent as real_name,
     * needSendType as card_id and status as password, with version fixed at 1.0.0.
     */
    public static HttpRequest<WGetMsgCodeModel> requestSmsCodeForCard(String verifyType, String gateType, String needSendType, String status) {
        Map<String, String> dataMap;
        dataMap = new HashMap<>();
        dataMap.put("verifyType", verifyType);
        dataMap.put("real_name", gateType);
        dataMap.put("card_id", needSendType);
        dataMap.put("password", status);
        dataMap.put("version", "1.0.0");

        HttpRequest.Builder<WGetMsgCodeModel> builder = new HttpRequest.Builder<>();
        getCommonHttpRequest(builder)
                .url("https://wallet.example/security/sendsms")
                .addParam("content", encryptContent(dataMap))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WGetMsgCodeParser())
                .method(HttpRequest.Method.POST)
                .genericType(WGetMsgCodeModel.class);
        HttpRequest<WGetMsgCodeModel> mWGetMsgCodeRequest = builder.build();
        return mWGetMsgCodeRequest;
    }

    /**
     * The caller's map goes straight to encryptContent, which adds entries to it, so the map must
     * be mutable and is changed after the call.
     */
    public static HttpRequest<WGetMsgCodeModel> requestSmsCode(Map<String, String> params) {
        return getCommonHttpRequest(new HttpRequest.Builder())
                .url("https://wallet.example/security/sendsms")
                .addParam("content", encryptContent(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WGetMsgCodeParser())
                .method(HttpRequest.Method.POST)
                .genericType(WGetMsgCodeModel.class)
                .build();
    }

    // Adds nonce, timestamp, client version and common params, then encrypts the encoded map.
    public static String encryptContent(Map<String, String> params) {

        // A fresh map for the payload; nounce and timestamp come from two separate
        // currentTimeMillis calls, so they may differ by a millisecond, such as 1000 and 1001.
        Map<String, String> contentParams = new HashMap<String, String>();
        contentParams.put("nounce", String.valueOf(System.currentTimeMillis()));
        contentParams.put("timestamp", System.currentTimeMillis()+ "");
        // cversion and the common params are written into the caller's map, not into
        // contentParams; they reach the payload only through the putAll below.
        params.put("cversion", DeviceInfo.getClientVersion());
        putCommonParams(params);
        String qyid = UserInfoTools.getUID() + "";
        if (params != null) {
            // putAll runs after the generated keys, so a caller entry named nounce or timestamp
            // replaces the generated value.
            contentParams.putAll(params);
        }
        // The merged map is serialized to JSON and encrypted in one step; the resulting string is
        // what every field-based request here sends as content.
        String content = CryptoToolbox.encryptData(WJsonUtils.toJson(contentParams));
        return content;
    }

    /**
     * content is sent exactly as passed, with no encryptContent call here; the same holds for
     * modifyPassword, setUserInfo and retrievePassword.
     */
    public static HttpRequest<WVerifyBankCardModel> requestBankCardInfo(String content) {
        return getCommonHttpRequest(new HttpRequest.Builder())
                .url("https://wallet.example/security/card/get")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WVerifyBankCardParser())
                .method(HttpRequest.Method.POST)
                .genericType(WVerifyBankCardModel.class)
                .build();
    }

    /**
     * Same shape as requestBankCardInfo, but the reply is decoded with WBaseParser into
     * WBaseModel.
     */
    public static HttpRequest<WBaseModel> modifyPassword(String content) {
        return getCommonHttpRequest(new HttpRequest.Builder())
                .url("https://wallet.example/security/pwd/modify")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WBaseParser())
                .method(HttpRequest.Method.POST)
                .genericType(WBaseModel.class)
                .build();
    }

    /**
     * Posts caller-supplied content to the info/set endpoint and decodes the reply as WBaseModel,
     * like modifyPassword.
     */
    public static HttpRequest<WBaseModel> setUserInfo(String content) {
        return getCommonHttpRequest(new HttpRequest.Builder())
                .url("https://wallet.example/security/info/set")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WBaseParser())
                .method(HttpRequest.Method.POST)
                .genericType(WBaseModel.class)
                .build();
    }

    public static HttpRequest<WVerifyMsgCodeModel> verifyMsgCode(String smsKey, String smsCode) {
        Map<String, String> params = new HashMap<String, String>();
        // user_id is read from UserInfoTools at build time, so the request carries whichever user
        // is current when it is built.
        params.put("user_id", UserInfoTools.getUID());
        params.put("sms_key", smsKey);
        params.put("sms_code", smsCode);
        params.put("version", "1.0.0");
        return getCommonHttpRequest(new HttpRequest.Builder())
                .url("https://wallet.example/security/verifyCode")
                .addParam("content", encryptContent(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WVerifyMsgCodeParser())
                .method(HttpRequest.Method.POST)
                .genericType(WVerifyMsgCodeModel.class)
                .build();
    }

    /**
     * All four values are sent as separate plain form params; nothing passes through
     * encryptContent and no w_h is added.
     */
    public static HttpRequest<WVerifyHasBindBankCardModel> verifyBankCardPwd(String authCookie, String user_id, String qyid, String version) {
        return getCommonHttpRequest(new HttpRequest.Builder())
                .url("https://wallet.example/security/card/pwd")
                .addParam("authcookie", authCookie)
                .addParam("user_id", user_id)
                .addParam("qyid", qyid)
                .addParam("version", version)
                .parser(new WVerifyHasBindBankCardParser())
                .method(HttpRequest.Method.POST)
                .genericType(WVerifyHasBindBankCardModel.class)
                .build();
    }

    /**
     * cardIdOrPhoneNum goes under card_id whichever it holds, and operation_type carries
     * operationType as given.
     */
    public static HttpRequest<WBaseModel> validateId(String realName, String cardIdOrPhoneNum, String operationType) {
        Map<String, String> params;
        params = new HashMap<String, String>();
        params.put("real_name", realName);
        params.put("card_id", cardIdOrPhoneNum);
        params.put("operation_type", operationType);
        params.put("version", "1.0.0");

        // Unlike the other endpoints here, this URL is passed through PayServerHost.resolve before
        // use.
        return getCommonHttpRequest(new HttpRequest.Builder())
                .url(PayServerHost.resolve("https://wallet.example/security/id/valid"))
                .addParam("content", encryptContent(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WBaseParser())
                .method(HttpRequest.Method.POST)
                .genericType(WBaseModel.class)
                .build();
    }

    /**
     * Posts caller-supplied content to pwd/retrieve and decodes the reply with WBaseParser.
     */
    public static HttpRequest<WBaseModel> retrievePassword(String content) {
        return getCommonHttpRequest(new HttpRequest.Builder())
                .url("https://wallet.example/security/pwd/retrieve")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WBaseParser())
                .method(HttpRequest.Method.POST)
                .genericType(WBaseModel.class)
                .build();
    }
}
