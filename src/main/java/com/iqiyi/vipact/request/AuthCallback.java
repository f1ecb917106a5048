/*
 * Reads the authorization reply and reports to ActBenefitRequest.onAuthResult. Only code A00000
 * with data.auth equal to 1 counts as authorized, and a network error reports failure with a fixed
 * message.
 */
package com.iqiyi.vipact.request;

import org.json.JSONObject;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import com.iqiyi.basepay.log.Log2;

class AuthCallback implements IHttpCallback<JSONObject> {
    final ActBenefitRunnable runnable;

    AuthCallback(ActBenefitRunnable request) {
        this.runnable = request;
    }
    @Override
    public void onErrorResponse(HttpException e) {
        runnable.request.onAuthResult(false, "用户统一授权接口失败");
    }

    @Override
    public void onResponse(JSONObject response) {
        // auth stays 0 for a null response, another code or missing data, so each of those ends in
        // failure.
        int auth = 0;
        String msg = "";
        if (response != null) {
            String code = response.optString("code");
            msg = response.optString("msg");
            Log2.logInfo("ActBenefitRequest", "author code=", code);
            if ("A00000".equals(code)) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    auth = data.optInt("auth");
                }
            }
        }
        if (auth == 1) {
            // Success passes an empty message; failure passes the server msg, which is empty for a
            // null response.
            runnable.request.onAuthResult(true, "");
        } else {
            runnable.request.onAuthResult(false, msg);
        }
    }
}
