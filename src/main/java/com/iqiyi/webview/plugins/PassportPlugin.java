package com.iqiyi.webview.plugins;

import com.iqiyi.webcontainer.commonwebview.QYWebViewCoreBridgerAgentCallbackImp;
import com.iqiyi.webcontainer.utils.LoginUtils;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSObjectFilter;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecore.utils.StringUtils;

/**
 * Exposed to web pages as "Passport": whether the user is signed in, who it is, and the sign-in
 * page. A page that asked for sign-in is loaded again when the user comes back signed in.
 */
@WebViewPlugin(name = "Passport")
public class PassportPlugin extends Plugin {

    private boolean mLoginCalled;

    /** Whether this page has opened the sign-in page. */
    public boolean getLoginCalledFlag() {
        return mLoginCalled;
    }

    @PluginMethod
    public void isLogin(PluginCall call) {
        JSObject ret = new JSObject();
        ret.put("isLogin", LoginUtils.isLoggedIn());
        call.resolve(ret);
    }

    @PluginMethod
    public void getUserInfo(PluginCall call) {
        if (!LoginUtils.isLoggedIn()) {
            call.reject("未登录", "10000");
            return;
        }
        JSObject ret = new JSObject();
        ret.put("uid", StringUtils.maskNull(LoginUtils.getUserId()));
        ret.put("userName", StringUtils.maskNull(LoginUtils.getUserName()));
        ret.put("icon", StringUtils.maskNull(LoginUtils.getUserIcon()));
        ret.put("isVip", LoginUtils.isVipValid());
        call.resolve(ret);
    }

    /**
     * Opens the sign-in page; the call is answered when the user comes back ({"login": bool}).
     * A signed-in user gets the answer at once. "url" names the page to load afterwards (the
     * current page when absent).
     */
    @PluginMethod
    public void login(final PluginCall call) {
        if (LoginUtils.isLoggedIn()) {
            JSObject ret = new JSObject();
            ret.put("login", true);
            call.resolve(ret);
            return;
        }
        if (getActivity() == null) {
            call.reject("页面已关闭");
            return;
        }
        String nextUrl = call.getData().optString("url");
        if (StringUtils.isEmpty(nextUrl) && getBridge() != null) {
            nextUrl = getBridge().getUrl();
        }
        mLoginCalled = true;
        QYWebViewCoreBridgerAgentCallbackImp.getInstance().startLogin(getActivity(), nextUrl, new JSObjectFilter() {
            @Override
            public boolean accept(JSObject result, boolean last) {
                call.resolve(result);
                return true;
            }
        });
    }
}
