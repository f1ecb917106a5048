/*
 * Turns the answer to a QR token request into a Callback result. On success it builds a QR login
 * URI from the width and token and passes a JSON string with "url" and "token"; errors become a
 * fail with either the original String or a fixed message.
 */
package com.iqiyi.passportsdk.open;

import android.net.Uri;

import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

final class QrLoginCallback implements ICallback<String> {
    final Callback callback;
    final int width;

    QrLoginCallback(Callback callback, int width) {
        this.callback = callback;
        this.width = width;
    }

    @Override
    public void onFailed(Object error) {
        Callback target = this.callback;
        if (target != null) {
            if (error instanceof String) {
                target.onFail(error);
            } else {
                this.callback.onFail("网络异常");
            }
        }
    }

    @Override
    public void onSuccess(String token) {
        // With a null callback nothing is built or reported.
        if (this.callback != null) {
            if (StringUtils2.isEmpty(token)) {
                this.callback.onFail("服务器异常");
                return;
            }
            // The width is sent as its decimal string, e.g. 300 becomes "300"; a null URI is
            // reported as a failure.
            Uri uri = PassportVipHelper.buildQrLoginUri("" + this.width, token, 0);
            if (uri == null) {
                this.callback.onFail("网络异常");
                return;
            }
            // Result shape: {"url": the URI string, "token": the same token}.
            JSONObject json = new JSONObject();
            JsonUtil2.putJsonValue(json, "url", (Object) uri.toString());
            JsonUtil2.putJsonValue(json, "token", (Object) token);
            this.callback.onSuccess(json.toString());
        }
    }
}
