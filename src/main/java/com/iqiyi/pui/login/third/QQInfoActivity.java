/*
 * Runs a QQ login and then a user-info request, reporting the user's nickname and figureurl_qq_2
 * to the callback in ThirdLoginCallbackHolder. onCreate starts the login, and onActivityResult
 * passes its result to QQLoginListener. That listener copies the access token, expiry and openid
 * into the shared Tencent instance and only then asks UserInfo for the profile. userInfoListener
 * turns that second response into the result Bundle. Cancel, error and warning in either step send
 * null, clear the held callback and finish.
 */
package com.iqiyi.pui.login.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.psdk.base.PsdkConfigManager;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQInfoActivity extends Activity {

    /**
     * Kept as a field because the login listener must store the token on this same instance before
     * the user-info call.
     */
    private Tencent tencent;
    private QQLoginListener loginListener;
    /**
     * Second-stage listener; it fires only after QQLoginListener.onComplete has started the
     * user-info request.
     */
    private final IUiListener userInfoListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (ThirdLoginCallbackHolder.getInstance() != null
                    && ThirdLoginCallbackHolder.getInstance().callback != null) {
                ThirdLoginCallbackHolder.getInstance().callback.onResult(null);
                ThirdLoginCallbackHolder.getInstance().callback = null;
            }
            finish();
        }

        @Override
        public void onComplete(Object response) {
            if (!(response instanceof JSONObject)) {
                ThirdLoginCallbackHolder.getInstance().callback.onResult(null);
                finish();
                return;
            }

            JSONObject jsonObj = (JSONObject) response;
            Bundle bundle = new Bundle();
            // optString returns an empty string for missing fields, so the Bundle values are never
            // null.
            bundle.putString("nickname", jsonObj.optString("nickname"));
            bundle.putString("figureurl_qq_2", jsonObj.optString("figureurl_qq_2"));

            if (ThirdLoginCallbackHolder.getInstance() != null
                    && ThirdLoginCallbackHolder.getInstance().callback != null) {
                ThirdLoginCallbackHolder.getInstance().callback.onResult(bundle);
                ThirdLoginCallbackHolder.getInstance().callback = null;
            }
            finish();
        }

        @Override
        public void onError(UiError error) {
            if (ThirdLoginCallbackHolder.getInstance() != null
                    && ThirdLoginCallbackHolder.getInstance().callback != null) {
                ThirdLoginCallbackHolder.getInstance().callback.onResult(null);
                ThirdLoginCallbackHolder.getInstance().callback = null;
            }
            finish();
        }

        @Override
        public void onWarning(int cod) {
            if (ThirdLoginCallbackHolder.getInstance() != null
                    && ThirdLoginCallbackHolder.getInstance().callback != null) {
                ThirdLoginCallbackHolder.getInstance().callback.onResult(null);
                ThirdLoginCallbackHolder.getInstance().callback = null;
            }
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes go to the Tencent SDK, and only to the login listener; the
        // profile listener is reached through UserInfo instead.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = Tencent.createInstance(PsdkConfigManager.getInstance().getThirdPartyKeys().qqAppId, getApplicationContext());
        Tencent.setIsPermissionGranted(true);
        loginListener = new QQLoginListener();
        tencent.login(this, "all", loginListener);
    }

    /**
     * 监听qq登录回调结果
     */
    private class QQLoginListener implements IUiListener {
        @Override
        public void onCancel() {
            if (ThirdLoginCallbackHolder.getInstance() != null
                    && ThirdLoginCallbackHolder.getInstance().callback != null) {
                ThirdLoginCallbackHolder.getInstance().callback.onResult(null);
                ThirdLoginCallbackHolder.getInstance().callback = null;
            }
            finish();
        }

        @Override
        public void onComplete(Object response) {
            if (!(response instanceof JSONObject)) {
                ThirdLoginCallbackHolder.getInstance().callback.onResult(null);
                finish();
                return;
            }

            JSONObject jsonObj = (JSONObject) response;

            // The token and openid must be set before getQQToken is read, because UserInfo is
            // built from that token; expires_in is passed as a string.
            tencent.setAccessToken(jsonObj.optString("access_token"), "" + jsonObj.optString("expires_in"));
            tencent.setOpenId(jsonObj.optString("openid"));
            UserInfo info = new UserInfo(QQInfoActivity.this, tencent.getQQToken());
            info.getUserInfo(userInfoListener);
        }

        @Override
        public void onError(UiError error) {
            if (ThirdLoginCallbackHolder.getInstance() != null
                    && ThirdLoginCallbackHolder.getInstance().callback != null) {
                ThirdLoginCallbackHolder.getInstance().callback.onResult(null);
                ThirdLoginCallbackHolder.getInstance().callback = null;
            }
            finish();
        }

        /**
         * Warnings end the flow as a failure.
         */
        @Override
        public void onWarning(int cod) {
            if (ThirdLoginCallbackHolder.getInstance() != null
                    && ThirdLoginCallbackHolder.getInstance().callback != null) {
                ThirdLoginCallbackHolder.getInstance().callback.onResult(null);
                ThirdLoginCallbackHolder.getInstance().callback = null;
            }
            finish();
        }
    }

}
