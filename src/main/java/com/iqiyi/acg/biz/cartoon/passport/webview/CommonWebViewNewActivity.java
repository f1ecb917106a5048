/*
 * Web view activity reached by a router path. It builds a WebViewConfiguration from the launch
 * intent in one of three ways, then loads the page. setupViews runs parseIntent, initExploreView
 * and configureWebView in that order: the configuration must exist before configureWebView reads
 * it, and the content view is set in between so subclasses can swap the layout. When no usable
 * configuration comes out, configureWebView returns early and no page is loaded.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.velreren.baselib.utils.app.IntentUtils;
import org.velreren.basecore.utils.StringUtils;
import org.apache.http.util.EncodingUtils;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/common_webview_new")
public class CommonWebViewNewActivity extends CommonWebViewBaseActivity {

    /**
     * Stays null when the intent is missing, unusable, or a data URI gives no usable address.
     */
    private WebViewConfiguration webViewConfiguration;
    //WebView url
    private String url;

    private final String TAG = "CommonWebViewNewActivity";

    /**
     * Set to true only in parseIntent's data URI branch, when deep link content, a package or an
     * sid is present.
     */
    private boolean finishToMainActivity = false;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        parseIntent();
        initExploreView();
        configureWebView();
    }

    protected void initExploreView() {
        setContentView(webView.getExploreView());
    }

    private void parseIntent() {
        final Intent intent = getIntent();
        if (intent == null) {
            webViewConfiguration = null;
            DebugLog.log(TAG, "intent is null");
            return;
        } else {
            // First choice: a whole configuration object passed as the extra "CONFIGURATION"; it
            // wins over a data URI and over a plain "url" extra.
            if (IntentUtils.getObjectExtra(intent, "CONFIGURATION") instanceof WebViewConfiguration) {
                webViewConfiguration = (WebViewConfiguration) IntentUtils.getObjectExtra(intent, "CONFIGURATION");
                DebugLog.log(TAG, "webViewConfiguration: ", webViewConfiguration.toString());
            } else if (IntentUtils.getData(intent) != null) {
                Uri uri = IntentUtils.getData(intent);
                String url = null;
                String fromType = null;
                String content = null;
                String action = null;
                String pkgName = null;
                String sid = null;

                try {
                    url = uri.getQueryParameter("url");
                    fromType = uri.getQueryParameter("fromType");
                    content = uri.getQueryParameter("content");
                    // The "deeplink" parameter is preferred; "action" is read only when it is
                    // empty.
                    action = uri.getQueryParameter("deeplink");
                    if(TextUtils.isEmpty(action)) {
                        action = uri.getQueryParameter("action");
                    }
                    pkgName = uri.getQueryParameter("package");
                    sid = uri.getQueryParameter("sid");

                    DebugLog.log(TAG,"uri=",uri.toString(),"url=",url,"fromType=",fromType,"content=",content,"action=",action);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no "url" parameter, an http or https URI is loaded as it stands; any other
                // scheme returns with no configuration.
                if (StringUtils.isEmpty(url)) {
                    if (uri.getScheme().startsWith("http")) {
                        url = uri.toString();
                    } else {
                        return;
                    }
                }

                // The plain page branch needs no package, no sid, and at least one of action or
                // content missing. For example, url=abc with fromType=push gives finish-to-main
                // with the old JavaScript or scheme handling turned off, while adding package=x
                // picks the else branch and also sets finishToMainActivity. All three builds turn
                // off automatic common parameters.
                if ((StringUtils.isEmpty(action) || StringUtils.isEmpty(content)) && (StringUtils.isEmpty(pkgName)) && (StringUtils.isEmpty(sid))) {
                    if (StringUtils.isEmpty(fromType)) {
                        webViewConfiguration = new WebViewConfiguration.Builder().setDisableAutoAddParams(true).setLoadUrl(url).build();
                    } else {
                        webViewConfiguration = new WebViewConfiguration.Builder().setDisableAutoAddParams(true).setFinishToMainActivity(true).setLoadUrl(url).setUseOldJavaScriptOrScheme(false).build();
                    }
                } else {
                    webViewConfiguration = new WebViewConfiguration.Builder().setLoadUrl(url).setDisableAutoAddParams(true).setFinishToMainActivity(true).build();
                    finishToMainActivity = true;
                }
            } else if (!StringUtils.isEmpty(IntentUtils.getStringExtra(intent, "url"))) {
                String loadUrl = IntentUtils.getStringExtra(intent, "url");
                webViewConfiguration = new WebViewConfiguration.Builder().setLoadUrl(loadUrl).build();
            } else {
                webViewConfiguration = null;
                DebugLog.log(TAG, "webViewConfiguration is wrong");
            }
        }
    }

    private void configureWebView() {
        if (webViewConfiguration == null) {
            return;
        }
        // The address is normalized before the common parameters are appended.
        url = webViewConfiguration.mLoadUrl;
        url = normalizeUrl(url);
        applyOrientation(webViewConfiguration.mScreenOrientation);
        webView.setWebViewConfiguration(webViewConfiguration);

        // The back listener is attached only when the configuration asks to finish to the main
        // activity.
        if (webViewConfiguration.mFinishToMainActivity) {
            webView.setBackClickListener(new WebViewCallBack.IBackClickListener() {
                @Override
                public boolean onBackClick(boolean isBackButton) {
                    if (isBackButton && finishToMainActivity) {
                    }
                    return false;
                }
            });
        }

        //addCommonParams
        if (!webViewConfiguration.mDisableAutoAddParams) {
            appendCommonParams();
        }
        // With no post data the page is fetched with loadUrl; otherwise the post data is converted
        // to bytes and sent with postUrl.
        if (StringUtils.isEmpty(webViewConfiguration.mPostData)) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, EncodingUtils.getBytes(webViewConfiguration.mPostData, "BASE64"));
        }
    }

    /**
     * 对url进行简单的校验
     * @param url
     * @return
     */
    protected String normalizeUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        } else {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return url;
            } else {
                return "http://" + url;
            }
        }
    }

    /**
     * 添加公共参数
     */
    private void appendCommonParams() {
        // Addresses containing this host are left without the common parameters.
        if (url.contains("www.video.example")) {
            return;
        }
        url = UrlHelper.appendParams(this, url);
    }

    /**
     * 配置横竖屏
     * @param orientationType
     */
    private void applyOrientation(String orientationType) {
        // Only "portrait", "landscape" and "sensor" are recognized; any other value leaves the
        // orientation unchanged.
        if (StringUtils.isEmpty(orientationType)) {
            return;
        }
        if (orientationType.equals("portrait")) {
            // Asks for a change only when the requested orientation differs, so a matching value
            // causes no call.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ScreenUtils.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientationType.equals("landscape")) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ScreenUtils.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (orientationType.equals("sensor")) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                ScreenUtils.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.log(TAG, "=====<<<  onConfigurationChanged  >>>=====");
        // Landscape hides the title bar and goes full screen; portrait reverses both; other
        // orientation values change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DebugLog.log(TAG, "现在是横屏1");
            webView.setTitleBarVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DebugLog.log(TAG, "现在是竖屏1");
            webView.setTitleBarVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
