package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PBUtil;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * The signed-in phone's answers to a code it scanned (the authorization page's actions 5 and 6):
 * a QR code from outside the app, a car's sign-in token, and the scan report of a new device.
 */
public class ScanOpt {

    private ScanOpt() {
    }

    /** Confirms the sign-in that a QR code from outside the app asks for; the refusal's message to onFail. */
    public static void authOutsideQrCode(String qrCode, final Callback callback) {
        PassportApi.requestQrcode(qrCode, new LoginCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFail(msg);
            }

            @Override
            public void onNetworkError() {
                callback.onFail(null);
            }
        });
    }

    /** Signs the car that shows the token in with the phone's account. */
    public static void carAuthLogin(String token, LoginCallback callback) {
        PassportApi.requestQrcode(token, callback);
    }

    /**
     * Tells the server that the phone scanned the token; the text the server sends back for the
     * user (blank when there is none) to onSuccess, a refusal's message to onFail.
     */
    public static void notifyDomainScan(String token, final Callback<String> callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/qrcode/notify_scan.action",
                PassportApi.params("token", token, "authcookie", PBUtil.getCookieQencry()),
                new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (PassportApi.isSuccess(result)) {
                            callback.onSuccess(PassportApi.data(result).optString("msg"));
                        } else {
                            callback.onFail(result == null ? null : result.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onFail(null);
                    }
                });
    }
}
