/*
 * Hosts the third-party login and account-binding pages and intercepts their redirects.
 * startThirdpartyLogin records the login type and tag, picks the QR or H5 mode and loads a signed
 * start page. The installed WebViewClient then routes every navigation through handleNormalLogin.
 * Recognised login-callback URLs are replayed as HTTP requests carrying the page's cookies, and
 * the result goes to the login callback. The bind-callback URL is handled the same way and
 * reported to the bind callback. The callbacks must be set before either kind of callback URL is
 * reached, because their getters throw when unset.
 */
package com.iqiyi.passportsdk.thirdparty;

import com.iqiyi.psdk.base.PassportSdkFacade;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.external.http.IParser;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.parser.SNSBindParser;
import com.iqiyi.passportsdk.thirdparty.parser.SNSLoginParser;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.velreren.security.fp.fpAux.FpOuterUtils;
import com.iqiyi.psdk.base.utils.PBUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Both modes currently end in the same interception logic, since handleQrScanLogin only logs and
 * delegates.
 */
public class ThirdpartyWebView extends EzWebView {

    /**
     * Set by startLogin/startQrLogin and read by the asynchronous login result handler, so it must
     * be set before any callback URL is intercepted.
     */
    private int loginType;
    private int bindType;

    /**
     * Derived from loginType when a login starts, and pushed into LoginFlow on every intercepted
     * navigation.
     */
    private String loginTag;
    /**
     * Defaults to true and is overwritten by startThirdpartyLogin before each page load.
     */
    private boolean qrScanMode = true;

    private ThirdpartyBindCallback bindCallback;
    private ThirdpartyLoginCallback loginCallback;

    public ThirdpartyWebView(Context context) {
        super(context);
        initWebViewClient();
    }

    public ThirdpartyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewClient();
    }

    public ThirdpartyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebViewClient();
    }

    /**
     * Fails fast with a descriptive NullPointerException instead of a bare one later inside an
     * asynchronous HTTP callback.
     */
    public ThirdpartyBindCallback getThirdpartyBindCallback() {
        if (bindCallback == null) {
            throw new NullPointerException("must call thirdpartyWebView.setThirdpartyBindCallback");
        }
        return bindCallback;
    }

    public ThirdpartyLoginCallback getThirdpartyLoginCallback() {
        if (loginCallback == null) {
            throw new NullPointerException("must call thirdpartyWebView.setThirdpartyLoginCallback");
        }
        return loginCallback;
    }

    /**
     * 设置使用二维码登录
     *
     * @param isQrScanMode true：扫二维码登录；false：h5登录
     */
    public void setQrScanMode(boolean isQrScanMode) {
        this.qrScanMode = isQrScanMode;
    }



    public void setThirdpartyBindCallback(ThirdpartyBindCallback callback) {
        this.bindCallback = callback;
    }

    public void setThirdpartyLoginCallback(ThirdpartyLoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * Called from every constructor so that each instance intercepts navigation from the start,
     * before any page is loaded.
     */
    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The mode is read at navigation time, so a later setQrScanMode call affects
                // redirects that are already in flight.
                if (isQrScanMode()) {
                    return handleQrScanLogin(webView, url);
                } else {
                    return handleNormalLogin(webView, url);
                }
            }
        });
    }

    /**
     * Hands the raw response JSON back as a string so that SNSLoginParser or SNSBindParser can
     * interpret it in the callback.
     */
    private class StringParser implements IParser<String> {

        @Override
        public String parse(JSONObject json) {
            return json.toString();
        }
    }

    /**
     * 普通H5登录
     *
     * note
     * 登录回调地址会被拦截并请求登录结果，
     * 绑定回调地址(sns/oauthcallback.php)会被拦截处理绑定，
     * 其他地址在当前WebView中加载
     */
    public boolean handleNormalLogin(WebView webView, String url) {

        // The tag and URL are recorded for every navigation, not only for callback URLs, so
        // LoginFlow always holds the most recent redirect.
        LoginFlow.getInstance().setThirdpartyLoginTag(loginTag);
        LoginFlow.getInstance().setThirdpartyCallbackUrl(url);

        PassportLog.log("ThirdpartyWebView--->", "h5NormalLogin url is : " + url);

        // Each check matches a host exactly, ignoring case, plus a path prefix. Query strings are
        // ignored, so any parameters the provider appends still match.
        if (isUrlPrefixMatch(url, "account.example/apis/thirdparty/callback.action")
            || isUrlPrefixMatch(url, "account.example/apis/thirdparty/wxcallback.action")
            || isUrlPrefixMatch(url, "signin.example/apis/thirdparty/app_oauth_callback.action")
            || isUrlPrefixMatch(url, "account.example/apis/thirdparty/facebook_callback.action")
            || isUrlPrefixMatch(url, "account.example/oauth/callback.php")
            || isUrlPrefixMatch(url, "portal.example/oauth/site_oauth_callback.php")
            || isUrlPrefixMatch(url, "account.example/oauth/closepage.php")) {

            // Fetched here rather than inside the request, so a missing login callback throws
            // synchronously before any network call is made.
            ThirdpartyLoginCallback loginCallback = getThirdpartyLoginCallback();
            loginCallback.beforeLogin();

            Map<String, String> headers = new HashMap<String, String>();
            // Forwards the WebView's cookies for this URL so the server sees the same session as
            // the page. A null cookie string becomes an empty header value.
            headers.put("Cookie", PsdkUtils.valueOrDefault(CookieManager.getInstance().getCookie(url), ""));

            // Login callbacks get the common parameters appended and are tried at most once more
            // on failure. Other automatic parameters are disabled because the URL already carries
            // the provider's query.
            HttpRequest httpRequest = HttpRequest.create(String.class)
                    .url(CommonParams.appendCommonParams(url))
                    .headers(headers)
                    .parser(new StringParser())
                    .maxRetry(1)
                    .disableAddOtherParams()
                    .callback(new ICallback<String>() {
                        @Override
                        public void onFailed(Object error) {
                            ThirdpartyLoginCallback callback = getThirdpartyLoginCallback();
                            callback.onFailed("", "");
                            PassportLog.logRequestFailure("ThirdpartyWebView", error, url);
                        }

                        @Override
                        public void onSuccess(String json) {
                            UserInfo.LoginResponse response = new SNSLoginParser().parse(json);

                            RequestTracer.getInstance().recordRequest(response.code, response.msg, url);

                            // For response code P01119 the whole H5 login is restarted with the
                            // same loginType, even in QR mode. Every other code is handed to
                            // ThirdpartyLogin.handleLoginResult.
                            if ("P01119".equals(response.code)) {
                                startLogin(loginType);
                            } else {
                                ThirdpartyLogin.handleLoginResult(url, loginType, response.code, response.msg, getThirdpartyLoginCallback());
                            }
                        }
                    });
            PassportSdkFacade.getHttpClient().request(httpRequest);
        } else if (isUrlPrefixMatch(url, "account.example/sns/oauthcallback.php")) {
            ThirdpartyBindCallback bindCallback = getThirdpartyBindCallback();
            bindCallback.beforeBind();

            Hashtable<String, String> cookie = new Hashtable<String, String>();
            cookie.put("Cookie", PsdkUtils.valueOrDefault(CookieManager.getInstance().getCookie(url), ""));

            HttpRequest httpRequest = HttpRequest.create(String.class)
                    .url(url)
                    .headers(cookie)
                    .parser(new StringParser())
                    .maxRetry(1)
                    .disableAddOtherParams()
                    .callback(new ICallback<String>() {
                        @Override
                        public void onFailed(Object error) {
                            ThirdpartyBindCallback bindCallback = getThirdpartyBindCallback();
                            bindCallback.onFailed();
                            PassportLog.logRequestFailure("ThirdpartyWebView", error, url);
                        }

                        @Override
                        public void onSuccess(String json) {
                            // bindType is passed through to SNSBindParser, which extracts the
                            // result code from the JSON.
                            String code = new SNSBindParser().parse(bindType, json);
                            RequestTracer.getInstance().recordRequest(code, "", url);

                            // Only A00000 counts as a successful bind. Any other code, including
                            // an empty one, reports failure both to the callback and to
                            // statistics.
                            if ("A00000".equals(code)) {
                                LoginStatistics.reportLoginSuccess("");
                                ThirdpartyBindCallback bindCallback = getThirdpartyBindCallback();
                                bindCallback.onSuccess();
                            } else {
                                ThirdpartyBindCallback bindCallback = getThirdpartyBindCallback();
                                bindCallback.onFailed();
                                LoginStatistics.reportLoginFailure("ThirdpartyWebView");
                            }
                        }
                    });
            PassportSdkFacade.getHttpClient().request(httpRequest);
        } else {
            // Navigations that are neither login nor bind callbacks are reloaded explicitly in
            // this WebView, because returning true below cancels the default load.
            if (webView != null) {
                webView.loadUrl(url);
            }
        }

        // The WebView's own handling is always suppressed. Callback URLs are never rendered, and
        // every other URL was reloaded manually above.
        return true;
    }

    /**
     * 使用二维码扫描登录
     */
    public boolean handleQrScanLogin(WebView webView, String url) {
        // Only the log tag differs from H5 mode. The interception rules are identical.
        PassportLog.log("ThirdpartyWebView--->", "h5QrScanTypeLogin url is : " + url);
        return handleNormalLogin(webView, url);
    }

    // url的host与prefix中的host一致，且path以prefix中的path开头才算匹配
    private boolean isUrlPrefixMatch(String url, String prefix) {
        // A null URL, or one with no host (for example, a relative URL), never matches.
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        int slash = prefix.indexOf('/');
        String prefixHost = slash >= 0 ? prefix.substring(0, slash) : prefix;
        String prefixPath = slash >= 0 ? prefix.substring(slash) : "";
        return host.equalsIgnoreCase(prefixHost) && path.startsWith(prefixPath);
    }

    /**
     * @param loginType 第三方登录类型
     * @param qrScan    true：打开二维码页面；false：打开H5
     */
    public void startThirdpartyLogin(int loginType, boolean qrScan) {
        PassportLog.log("ThirdpartyWebView--->", "loginType is : " + loginType);

        setQrScanMode(qrScan);

        // The mode is stored before loading so that redirects from this page are routed by the
        // matching branch.
        if (qrScan) {
            startQrLogin(loginType);
        } else {
            startLogin(loginType);
        }
    }

    private void startQrLogin(int loginType) {
        // The type and tag must be stored before the page loads, because the intercepted callbacks
        // read them asynchronously.
        this.loginType = loginType;
        loginTag = PsdkUtils.getLoginTypeTag(loginType);

        // Clears the previous third-party login state in LoginFlow before a new attempt starts.
        LoginFlow.getInstance().resetThirdpartyLogin();
        loadUrlWithSign(CommonParams.appendCommonParams("https://account.example/apis/thirdparty/nlogin.action?"
                + "isapp=1&ppage=app&type=" + loginType + "&app_version=" + PBUtils.getVersionName(PassportSdkFacade.getContext()) + "&envinfo=" + StringUtils2.urlEncode(FpOuterUtils.getEnvInfo(PassportSdkFacade.getContext()))));
    }

    private void startLogin(int loginType) {
        this.loginType = loginType;
        this.loginTag = PsdkUtils.getLoginTypeTag(loginType);

        LoginFlow.getInstance().resetThirdpartyLogin();
        // Type 28 uses a separate start page that carries no isapp or type parameter. Every other
        // type shares the mobile login page, with the type in the query.
        if (loginType == 28) {
            loadUrlWithSign(CommonParams.appendCommonParams("https://account.example/apis/thirdparty/facebook_login.action?"
                + "app_version=" + PBUtils.getVersionName(PassportSdkFacade.getContext()) + "&envinfo=" + StringUtils2.urlEncode(FpOuterUtils.getEnvInfo(PassportSdkFacade.getContext())) + "&verifyPhone=1"));
        } else {
            loadUrlWithSign(CommonParams.appendCommonParams("https://account.example/apis/thirdparty/mobile_login.action?"
                + "isapp=1&type=" + loginType + "&app_version=" + PBUtils.getVersionName(PassportSdkFacade.getContext()) + "&envinfo=" + StringUtils2.urlEncode(FpOuterUtils.getEnvInfo(PassportSdkFacade.getContext())) + "&verifyPhone=1"));
        }
    }

    /**
     * 使用签名方式加载URL
     *
     * 若URL的query中含参数qd_sf，则把它的值放入header的pass-sign，
     * 并从URL中去掉qd_sf参数
     */
    private void loadUrlWithSign(String url) {
        // The common parameters may include a qd_sf signature. It is sent as the pass-sign header
        // instead of as a query parameter.
        String sign = Uri.parse(url).getQueryParameter("qd_sf");

        Map<String, String> headers = new HashMap<>(1);
        if (!PBUtils.isEmpty(sign)) {
            headers.put("pass-sign", sign);
            // Truncates at the last "&qd_sf=", so everything from there to the end of the URL is
            // dropped along with the signature.
            url = url.substring(0, url.lastIndexOf("&qd_sf="));
        }
        loadUrl(url, headers);
    }

    public boolean isQrScanMode() {
        return qrScanMode;
    }

}
