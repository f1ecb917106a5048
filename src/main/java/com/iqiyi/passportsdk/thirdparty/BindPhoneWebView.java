/*
 * Hosts the phone-binding and new-device verification pages and turns their JavaScript callbacks
 * into one boolean result for a BindResultListener. Each constructor registers two bridge objects,
 * "newDevice" and "bindPhone"; page script calls bindResult on one of them, the call is posted to
 * the view's UI thread, stored login data is updated on success, and notifyBindResult reports the
 * outcome. In-page navigation passes through handleInnerUrl, which lets EzWebView load only URLs
 * that PWebViewActivity.isRightUrl accepts.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.utils.ExceptionLogger;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;

public class BindPhoneWebView extends EzWebView {

    /**
     * Single receiver of bind outcomes; while it is null, results are dropped.
     */
    private BindResultListener bindResultListener;

    public interface BindResultListener {
        void onBindResult(boolean success);
    }

    public void setBindResultListener(BindResultListener bindResultListener) {
        this.bindResultListener = bindResultListener;
    }

    public BindPhoneWebView(Context context) {
        super(context);
        addJS();
    }

    public BindPhoneWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJS();
    }

    public BindPhoneWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addJS();
    }

    @SuppressLint("AddJavascriptInterface")
    private void addJS() {

        // Registered in every constructor right after the EzWebView setup, so both objects exist
        // before loadDeviceUrl or loadBindUrl can be called.
        addJavascriptInterface(new NewDeviceBridge(), "newDevice");
        addJavascriptInterface(new BindPhoneBridge(), "bindPhone");
    }

    @Override
    protected void handleInnerUrl(WebView webView, String url) {
        // The bridges stay with the hosts that PWebViewActivity opens pages from.
        if (PWebViewActivity.isRightUrl(url)) {
            // A rejected URL is simply not loaded; EzWebView's client has already cancelled the
            // default navigation, so the click has no effect.
            super.handleInnerUrl(webView, url);
        }
    }

    public void loadDeviceUrl() {
        loadUrl(PassportVipHelper.getNewDeviceVerifyUrl());
    }

    public void loadBindUrl() {
        loadUrl(PassportVipHelper.getBindPhoneUrl());
    }

    private void notifyBindResult(boolean success) {
        if (bindResultListener != null) {
            bindResultListener.onBindResult(success);
        }
    }

    class NewDeviceBridge {

        @JavascriptInterface
        public void bindResult(final boolean success, final String json) {
            // JavascriptInterface methods run on a WebView background thread, so the work is
            // posted to the view's UI thread before it touches login state or the listener.
            post(new Runnable() {
                @Override
                public void run() {
                    // Only a successful result is parsed: success true with json that is not valid
                    // JSON, or that the parser turns into null, reports false and returns early,
                    // so the listener hears exactly once.
                    if (success) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            UserInfo.LoginResponse response = new LoginResponseParser(1).parse(jsonObject);
                            if (response != null) {
                                PBLoginMgr.getInstance().updateUserInfoFromResponse(response, "", "", false);
                            } else {
                                notifyBindResult(false);
                                return;
                            }
                        } catch (JSONException e) {
                            ExceptionLogger.printStackTrace(e);
                            notifyBindResult(false);
                            return;
                        }
                    }

                    // A false result from the page is passed on as is, and its json is never read.
                    notifyBindResult(success);
                }
            });
        }
    }

    class BindPhoneBridge {

        @JavascriptInterface
        public void bindResult(final boolean success, String msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // Only on success, bind_type is written on the current login response
                        // before saveUserInfo runs; the msg argument is not read.
                        PassportSdkFacade.getCurrentUser().getLoginResponse().bind_type = "3";
                        PassportSdkFacade.saveUserInfo(PBUtil.getUserInfo());
                    }

                    notifyBindResult(success);
                }
            });
        }
    }
}
