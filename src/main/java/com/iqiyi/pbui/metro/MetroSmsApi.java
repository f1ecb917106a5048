/*
 * Builds signed JSON request bodies for sending an SMS code and for checking it, and hands each to
 * the shared passport HTTP client with the caller's callback. Each signature is
 * PBPhoneEncryptor.encodeParam over the signed text followed by a fixed suffix string.
 */
package com.iqiyi.pbui.metro;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.sign.PBPhoneEncryptor;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.HashMap;

import org.json.JSONObject;

public class MetroSmsApi {
    public void sendSmsCode(String phoneNumber, ICallback<JSONObject> callback) {
        // the sign is a digest of the mobile number followed by the salt
        String data = phoneNumber + "SIGN_SALT_PLACEHOLDER";
        String sign = PBPhoneEncryptor.encodeParam(data);
        JSONObject params = new JSONObject();
        // The body holds only the number and its signature.
        JsonUtil2.putJsonValue(params, "mobileno", (Object) phoneNumber);
        JsonUtil2.putJsonValue(params, "sign", (Object) sign);
        HttpRequest request = HttpRequest.create(JSONObject.class)
                .method(1)
                .url("https://metro-gateway.example/ccrgt/partner/mobileSendSMS")
                .bodyMsg(params.toString()).bodyType("application/json")
                .disableAddOtherParams();
        request.callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }

    public void verifyCode(String phoneNumber, String verifyCode, ICallback<JSONObject> callback) {
        JSONObject sdata = new JSONObject();
        JsonUtil2.putJsonValue(sdata, "guid", (Object) StringUtils2.getGuid());
        JsonUtil2.putJsonValue(sdata, "mobileno", (Object) phoneNumber);
        JsonUtil2.putJsonValue(sdata, "code", (Object) verifyCode);
        // Serialized once so the signed text and the text sent in the body are the same string.
        String sdataValue = sdata.toString();
        // sign is a digest of the sdata value followed by the salt
        String sign = PBPhoneEncryptor.encodeParam(sdataValue + "SIGN_SALT_PLACEHOLDER");
        JSONObject params = new JSONObject();
        // sdata is sent as a JSON string inside the outer object, not as a nested object.
        JsonUtil2.putJsonValue(params, "sdata", (Object) sdataValue);
        JsonUtil2.putJsonValue(params, "sign", (Object) sign);
        // An empty header map is attached, so no extra headers are set here.
        HashMap<String, String> headers = new HashMap<>();
        HttpRequest request = HttpRequest.create(JSONObject.class)
                .method(1)
                .url("https://metro-gateway.example/ccrgt/partner/mobileAccessControl")
                .bodyMsg(params.toString()).bodyType("application/json")
                .headers(headers)
                .disableAddOtherParams();
        request.callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }
}
