/*
 * Hosts Weibo OAuth authorization through IWBAPI and reports the token to
 * ThirdLoginCallbackHolder. onCreate registers the app with the configured key, a redirect URL and
 * a fixed scope list, passing the user's privacy consent into the SdkConfig. Authorization starts
 * from the init-success callback the first time, and straight after registration once the static
 * WeiboSdkState flag is set. On success, WeiboAuthListener builds a Bundle of uid, access_token,
 * expires_in, refresh_token and phone_num; on cancel or error it sends null. In each case it
 * clears the held callback and finishes.
 */
package com.iqiyi.pui.login.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.PsdkConfigManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkConfig;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import passport.weibo.state.WeiboSdkState;

public class WbAuthActivity extends Activity {
    /**
     * Null until registerWeiboSdk runs; onActivityResult checks it before forwarding.
     */
    private IWBAPI weiboApi;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weiboApi != null) {
            // Forwarding the activity result lets the SDK complete the authorization and call
            // WeiboAuthListener.
            weiboApi.authorizeCallback(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerWeiboSdk();
    }


    private void registerWeiboSdk() {
        String appId = PsdkConfigManager.getInstance().getThirdPartyKeys().weiboAppKey;
        AuthInfo info = new AuthInfo(this, appId, "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        weiboApi = WBAPIFactory.createWBAPI(this);
        // Both consent flags in SdkConfig follow the same privacy-accepted value from the session.
        boolean hasPrivate = PassportSdkFacade.getConfig().getSession().isPrivacyAccepted();
        SdkConfig sdkConfig = new SdkConfig();
        sdkConfig.setUserAgree(hasPrivate);
        sdkConfig.setUserAgreeWifiInfo(hasPrivate);
        weiboApi.registerApp(this, info, new SdkListener() {
            @Override
            public void onInitFailure(Exception e) {
                // A failed init only logs; no result goes to the held callback from here, and the
                // activity stays open.
                Logger.log("WbAuthActivity", "init weibo sdk fail");
            }

            @Override
            public void onInitSuccess() {
                Logger.log("WbAuthActivity", "init weibo sdk success");
                // The flag is static, so only the first successful init in the process authorizes
                // from inside this callback.
                if (!WeiboSdkState.initialized) {
                    weiboApi.authorizeClient(WbAuthActivity.this, new WeiboAuthListener());
                    WeiboSdkState.initialized = true;
                }

            }
        }, sdkConfig);

        // Once the SDK has been initialized before, authorize right away
        if (WeiboSdkState.initialized) {
            weiboApi.authorizeClient(this, new WeiboAuthListener());
        }
    }

    /**
     * 微博认证授权回调类。
     */
    private class WeiboAuthListener implements WbAuthListener {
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
        public void onComplete(Oauth2AccessToken token) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", token.getUid());
            bundle.putString("access_token", token.getAccessToken());
            // expires_in carries token.getExpiresTime() as a string; ThirdPartyLoginHandler
            // multiplies it by 1000 and adds the current time.
            bundle.putString("expires_in", String.valueOf(token.getExpiresTime()));
            bundle.putString("refresh_token", token.getRefreshToken());
            // The screen name is sent under the phone_num key, which the handler passes on as
            // thirdpartyLogin's second argument.
            bundle.putString("phone_num", token.getScreenName());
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
    }

}
