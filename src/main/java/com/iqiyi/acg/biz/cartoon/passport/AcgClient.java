/*
 * Supplies the passport SDK's IClient hooks. It hands out one AcgListener and one AcgSdkLogin, and
 * reports the region as non-Taiwan and mainland. Pingbacks are sent without batching, and share
 * results are forwarded to a share component through March. Every web navigation here goes through
 * jump2Webview, which launches WebViewActivity from ApplicationContext.app and does nothing when
 * that application reference is null.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.passportsdk.external.IClient;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManagerWrapper;
import org.velreren.basecore.constant.ApplicationContext;

public class AcgClient implements IClient {

    /**
     * Both delegates are created once with the client, so listener() and sdkLogin() return the
     * same instances on every call.
     */
    private final AcgListener gphoneListener = new AcgListener();
    private final AcgSdkLogin gphoneSdkLogin = new AcgSdkLogin();

    @Override
    public IListener listener() {
        return gphoneListener;
    }

    @Override
    public ISdkLogin sdkLogin() {
        return gphoneSdkLogin;
    }

    @Override
    public boolean isTaiwanMode() {
        return false;
    }

    @Override
    public boolean isMainlandIP() {
        return true;
    }

    @Override
    public void pingback(String e) {
        PingbackManagerWrapper.addPingback(Pingback.obtainNoBatch(e));
    }

    @Override
    public void showTipsDialog(Activity task, String errorUrl, int logStyle) {
    }

    @Override
    public void showBillboard(Activity activity) {
    }

    @Override
    public void startOnlineServiceActivity(Activity activity) {
        jump2Webview("在线客服", "http://cserver.portal.example/mobile/app.html", false);
    }

    @Override
    public void sendFeedback(Context activity, String email, String logs) {

    }

    @Override
    public void handleWeixinShareReq(Activity activity, String openId) {

    }

    @Override
    public void handleWeixinShareResp(int errCode) {
        int resultCode;
        // Passes 0 and -2 through unchanged and maps every other code to Integer.MIN_VALUE. For
        // example, errCode -1 becomes -2147483648 in the extra.
        switch (errCode) {
            case 0:
                resultCode = 0;
                break;
            case -2:
                resultCode = -2;
                break;
            default:
                resultCode = Integer.MIN_VALUE;
        }

        // The request targets the ShareComponent action and runs immediately after it is built,
        // carrying the normalized code as its only extra.
        March.RequestBuilder builder = March.obtain("ShareComponent", AppConstants.mAppContext, "ACTION_HANDLE_WEIXIN_SHARE_RESP");
        builder.extra("EXTRA_KEY_TENCENT_MM_SHARE_RESULT_CODE", resultCode);
        builder.build().run();
    }

    @Override
    public void clientAction(Bundle bundle) {
        // A null bundle, a missing action and an empty action are all ignored. Only "transition"
        // and "webview" lead to navigation; any other action falls through without effect.
        if (bundle != null) {
            String action = bundle.getString("action");
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "transition":
                        jump2Webview(null, "http://m.portal.example/m5/security/transition.html?isHideNav=1&f=VERIFYID", false);
                        break;
                    case "webview":
                        // Title and url are taken straight from the bundle and may be null; they
                        // are passed on without checks.
                        jump2Webview(bundle.getString("title"), bundle.getString("url"), true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void jump2Webview(String title, String url, boolean isCloseWarningEnable) {
        Application app = ApplicationContext.app;
        if (app != null) {
            WebViewActivity.startTargetUrl(app, title, url);
        }
    }
}
