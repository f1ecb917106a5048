package com.iqiyi.passportsdk.interflow;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PassportSdkFacade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The interflow steps that leave this process: checking a caller app's signature with the
 * passport server, and handing the interflow token back to the app that asked for it.
 */
public class QYInterflow {
    static final String VERIFY_SIGN_URL = "https://passport.example/apis/sdk/check_app_sign.action";
    public static final String EXTRA_INTERFLOW_TOKEN = "KEY_INTERFLOW_TOKEN";

    /**
     * A00000 means the server knows the app with that signature; any other code fails with the
     * server's message.
     */
    public static void verifyGameSign(String packageName, String sign, final LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pkg_name", packageName == null ? "" : packageName);
        params.put("apk_sign", sign == null ? "" : sign);
        HttpRequest<JSONObject> request = HttpRequest.create(JSONObject.class)
                .url(VERIFY_SIGN_URL)
                .method(HttpRequest.POST)
                .params(params)
                .parser(result -> result)
                .callback(new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (callback == null) {
                            return;
                        }
                        if ("A00000".equals(result.optString("code"))) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(result.optString("code"), result.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * Returns the token to the calling app; a null token answers that the user denied it.
     */
    public static void sendInterflowToken(Activity activity, String token) {
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_INTERFLOW_TOKEN, token);
        activity.setResult(token == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }
}
