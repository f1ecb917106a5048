/*
 * Answers the passport SDK's callbacks for the app. It hands out one shared UI callback and one
 * third-party login helper, forwards share results and web-page requests to other components
 * through March, and sends pingbacks for given URLs. Several callbacks are left empty or return
 * fixed booleans.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.velreren.android.pingback.Pingback;

public class AcgPassportCallback implements com.iqiyi.passportsdk.a21Aux.a {

    /**
     * Both objects are created once per instance, so d() and c() return the same objects on every
     * call.
     */
    private final PassportUiCallback uiCallback = new PassportUiCallback();
    private final ThirdPartyLoginHelper auxCallback = new ThirdPartyLoginHelper();

    /**
     * 打开在线客服页面
     */
    @Override
    public void b(final Activity activity) {
        openWebView("在线客服", "http://support.example/help.html");
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public void a(Activity activity) {
    }

    @Override
    public com.iqiyi.passportsdk.a21Aux.a.a_2 d() {
        return uiCallback;
    }

    @Override
    public com.iqiyi.passportsdk.a21Aux.a.b c() {
        return auxCallback;
    }

    @Override
    public void a(Activity context, String pageId) {
    }

    @Override
    public void a(Activity context, String pageId, int requestId) {
    }

    /**
     * 将微信分享结果转发给分享组件
     */
    @Override
    public void a(int errCode) {
        // Only -2 and 0 pass through unchanged. Any other code, e.g. -1, becomes Integer.MIN_VALUE
        // before it reaches the share component.
        int resp ;
        switch (errCode){
            case -2:
                resp = -2;
                break;
            case 0:
                resp = 0;
                break;
            default:
                resp = Integer.MIN_VALUE;
                break;
        }
        March.newRequest("ShareComponent", AppGlobals.appContext,
                "ACTION_HANDLE_WEIXIN_SHARE_RESP")
                .extra("EXTRA_KEY_TENCENT_MM_SHARE_RESULT_CODE", resp).build().execute();
    }

    @Override
    public boolean isGlobalMode() {
        return false;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public boolean a(Bundle bundle) {
        return false;
    }

    /**
     * 根据action打开对应的网页
     */
    @Override
    public void b(Bundle extras) {
        if (extras != null) {
            // A null bundle, a missing or empty action, or any action other than transition or
            // webview opens nothing.
            if (TextUtils.isEmpty(extras.getString("action")))
                return;
            switch (extras.getString("action")) {
                case "transition":
                    openWebView(null, "http://web.example/m5/security/transition.html?isHideNav=1&f=VERIFYID");
                    break;
                case "webview":
                    // The title and url come straight from the bundle and may be null, and
                    // openWebView passes them on without checking.
                    openWebView(extras.getString("title"), extras.getString("url"));
                    break;
                default:
                    break;
            }
        }
    }

    private void openWebView(String titleRes, String url) {
        Context context = AppGlobals.appContext;
        // Without an app context the request is dropped silently.
        if (null == context) {
            return;
        }
        March.newRequest("AcgAppComponent", context, "GOTO_WEB_VIEW")
                .extra("target url", url)
                .extra("title", titleRes)
                .build().execute();
    }

    @Override
    public void a(String action) {
        // The action string itself is used as the pingback URL, with the default parameters turned
        // off.
        Pingback.instantPingback()
                .initUrl(action)
                .disableDefaultParams()
                .send();
    }
}
