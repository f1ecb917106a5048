/*
 * Hosts a QQ login through the Tencent SDK and reports the token to the process-wide
 * ThirdLoginCallbackHolder. onCreate creates the Tencent instance for the configured app id and
 * starts login with scope "all". The SDK's result comes back through onActivityResult, which
 * forwards it to QQAuthListener. Each listener outcome calls the held callback, with a Bundle of
 * uid, access_token and expires_in on success and null otherwise. It then clears the slot so a
 * late event cannot fire it again, and finishes the activity.
 */
package com.iqiyi.pui.login.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.PsdkConfigManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQAuthActivity extends Activity {
    /**
     * Created in onCreate and handed both to login and to onActivityResultData, so the same
     * listener receives the final result.
     */
    private QQAuthListener loginListener;

    @Override
    public void finish() {
        // Views are removed from the decor before the real finish runs.
        View decorView = getWindow().getDecorView();
        ((ViewGroup) decorView).removeAllViews();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are routed to the Tencent SDK; every result still reaches
        // super.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tencent tencent = Tencent.createInstance(PsdkConfigManager.getInstance().getThirdPartyKeys().qqAppId, getApplicationContext());
        Tencent.setIsPermissionGranted(true);
        loginListener = new QQAuthListener();
        tencent.login(this, "all", loginListener);
    }

    private class QQAuthListener implements IUiListener {
        @Override
        public void onCancel() {
            Logger.log("QQAuthActivity: ", "onCancel is : error");
            if (ThirdLoginCallbackHolder.getInstance() != null
                    && ThirdLoginCallbackHolder.getInstance().callback != null) {
                ThirdLoginCallbackHolder.getInstance().callback.onResult(null);
                // Clearing after the call makes the callback one-shot; the next login installs a
                // fresh one.
                ThirdLoginCallbackHolder.getInstance().callback = null;
            }
            finish();
        }

        @Override
        public void onComplete(Object response) {
            // A non-JSON response is handled like a failure: null goes to the callback, then the
            // activity finishes.
            if (!(response instanceof JSONObject)) {
                Logger.log("QQAuthActivity: ", "onComplete  error, response is not jsonObject");
                if (ThirdLoginCallbackHolder.getInstance() != null
                        && ThirdLoginCallbackHolder.getInstance().callback != null) {
                    ThirdLoginCallbackHolder.getInstance().callback.onResult(null);
                    ThirdLoginCallbackHolder.getInstance().callback = null;
                }
                finish();
                return;
            }

            JSONObject jsonObj = (JSONObject) response;
            Logger.log("QQAuthActivity: ", "onComplete is : " + response);
            Bundle bundle = new Bundle();
            // Keys match what ThirdPartyLoginHandler.loginWithQQ reads; optString yields an empty
            // string for a missing field, never null.
            bundle.putString("uid", jsonObj.optString("openid"));
            bundle.putString("access_token", jsonObj.optString("access_token"));
            bundle.putString("expires_in", jsonObj.optString("expires_in"));


            if (ThirdLoginCallbackHolder.getInstance() != null
                    && ThirdLoginCallbackHolder.getInstance().callback != null) {
                ThirdLoginCallbackHolder.getInstance().callback.onResult(bundle);
                ThirdLoginCallbackHolder.getInstance().callback = null;
            }

            finish();
        }

        @Override
        public void onError(UiError error) {
            if (error != null) {
                Logger.log("QQAuthActivity: ", "onError is : " + error.errorMessage);
            } else {
                Logger.log("QQAuthActivity: ", "onError is");
            }
            if (ThirdLoginCallbackHolder.getInstance() != null
                    && ThirdLoginCallbackHolder.getInstance().callback != null) {
                ThirdLoginCallbackHolder.getInstance().callback.onResult(null);
                ThirdLoginCallbackHolder.getInstance().callback = null;
            }
            finish();
        }

        @Override
        public void onWarning(int i) {
            Logger.log("QQAuthActivity: ", "onWarning is : " + i);
            if (ThirdLoginCallbackHolder.getInstance() != null
                    && ThirdLoginCallbackHolder.getInstance().callback != null) {
                ThirdLoginCallbackHolder.getInstance().callback.onResult(null);
                ThirdLoginCallbackHolder.getInstance().callback = null;
            }
            finish();
        }
    }
}
