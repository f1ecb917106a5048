/*
 * Web page activity that turns its launching intent into a WebViewConfiguration and loads it in
 * the inherited web view. setupContent runs three steps in order: parseIntentConfig picks the
 * configuration, showWebView sets the content view, and loadConfiguredUrl normalizes the URL,
 * applies orientation and back handling, optionally appends common parameters and loads by GET or
 * POST. mWebViewConfiguration and mLoadUrl are the state passed between these steps, and a null
 * configuration makes loading a no-op. Landscape configuration changes switch the page to
 * fullscreen without a title bar.
 */
package com.iqiyi.acg.biz.cartoon.passport.view;

import com.iqiyi.webcontainer.utils.CommonWebViewUtils;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

import org.apache.http.util.EncodingUtils;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

/**
 * 新的公共WebView。
 * 可以通过传入WebViewConfiguration 对象控制公共WebView的样式和处理
 */
public class CommonWebViewNewActivity extends CommonWebViewBaseActivity {
    /*** 传进WebView的参数的实体类 ***/
    private WebViewConfiguration mWebViewConfiguration;
    /*** 需要加载的链接地址 ***/
    private String mLoadUrl;
    /*** 调用自己的调试日志 ***/
    private final String TAG = "CommonWebViewNewActivity";
    /** 通过分享或打开App的链接进入时为true **/
    private boolean finishOnBack = false;


    @Override
    protected void setupContent(Bundle savedInstanceState) {
        // Parsing must come first because both later steps read the configuration; showWebView is
        // overridable so subclasses can swap the layout.
        parseIntentConfig();
        showWebView();
        loadConfiguredUrl();
    }

    protected void showWebView() {
        setContentView(mCommonWebViewNew.getExploreView());
    }

    /**
     * 解析传进来的参数configuration
     */
    private void parseIntentConfig() {
        // Sources are tried in priority: a WebViewConfiguration parcel under CONFIGURATION, then
        // the intent's data URI, then a url string extra; anything else leaves the configuration
        // null and loadConfiguredUrl loads nothing.
        Intent intent = getIntent();
        if (intent == null) {
            mWebViewConfiguration = null;
            DebugLog.log(TAG, "intent is null");
        } else if (IntentUtils.getParcelableExtra(intent, "CONFIGURATION") instanceof WebViewConfiguration) {
            /** 才用传递WebViewConfiguration参数做配置的方式 **/
            mWebViewConfiguration = (WebViewConfiguration) IntentUtils.getParcelableExtra(intent, "CONFIGURATION");
            DebugLog.log(TAG, "webViewConfiguration: ", mWebViewConfiguration.toString());
        } else if(IntentUtils.getData(intent) != null) {
            /** 使用传递URL的方式 **/
            Uri data = IntentUtils.getData(intent);
            String url = null;
            String fromType = null;
            String content = null;
            String action = null;
            String packageName = null;
            String sid = null;
            // An exception here, such as from a non-hierarchical URI, is only logged and leaves
            // the values not yet read as null.
            try {
                url = data.getQueryParameter("url");
                fromType = data.getQueryParameter("fromType");
                content = data.getQueryParameter("content");
                // deeplink wins; action is read only when deeplink is empty.
                action = data.getQueryParameter("deeplink");
                if (TextUtils.isEmpty(action)) {
                    action = data.getQueryParameter("action");
                }
                packageName = data.getQueryParameter("package");
                sid = data.getQueryParameter("sid");
                DebugLog.log(TAG, "uri=", data.toString(), "url=", url, "fromType=", fromType, "content=", content, "action=", action);
            } catch (Exception e) {
                LogUtils.e(e);
            }
            if (StringUtils.isEmpty(url)) {
                if (!data.getScheme().startsWith("http")) {
                    return;
                }
                url = data.toString();
            }

            /** 分享到 + 打开App **/
            if ((!StringUtils.isEmpty(action) && !StringUtils.isEmpty(content)) || !StringUtils.isEmpty(packageName) || !StringUtils.isEmpty(sid)) {
                mWebViewConfiguration = new WebViewConfiguration.Builder()
                        .setLoadUrl(url)
                        .setDisableAutoAddParams(true)
                        .setFinishToMainActivity(true).build();
                finishOnBack = true;
            } else {
                // Every URI-derived configuration disables automatic common params; a fromType
                // also turns on finish-to-main-activity and turns off the old JavaScript or scheme
                // handling.
                if (StringUtils.isEmpty(fromType)) {
                    mWebViewConfiguration = new WebViewConfiguration.Builder()
                            .setDisableAutoAddParams(true)
                            .setLoadUrl(url)
                            .build();
                } else {
                    mWebViewConfiguration = new WebViewConfiguration.Builder()
                            .setDisableAutoAddParams(true)
                            .setFinishToMainActivity(true)
                            .setLoadUrl(url)
                            .setUseOldJavaScriptOrScheme(false)
                            .build();
                }
            }

        } else if (!StringUtils.isEmpty(IntentUtils.getStringExtra(intent, "url"))) {
            /** 使用传递url的方式 **/
            String url = IntentUtils.getStringExtra(intent, "url");
            // This builder leaves the auto-param setting at its default, unlike every URI branch
            // above.
            mWebViewConfiguration = new WebViewConfiguration.Builder().setLoadUrl(url).build();
        } else {
            mWebViewConfiguration = null;
            DebugLog.log(TAG, "webViewConfiguration is wrong");
        }
    }

    /**
     * 加载传入的链接
     */
    private void loadConfiguredUrl() {
        if (mWebViewConfiguration != null) {
            mLoadUrl = mWebViewConfiguration.mLoadUrl;
            // Normalizing first means appendCommonParams and the load below always get a non-null
            // string.
            mLoadUrl = normalizeUrl(mLoadUrl);
            applyScreenOrientation(mWebViewConfiguration.mScreenOrientation);
            mCommonWebViewNew.setWebViewConfiguration(mWebViewConfiguration);
            // The back listener is installed only for configurations that finish to the main
            // activity.
            if (mWebViewConfiguration.mFinishToMainActivity) {
                mCommonWebViewNew.setBackClickListener(new WebViewCallBack.IBackClickListener() {
                    @Override
                    public boolean onBackClick(boolean onKeyDown) {
                        if (onKeyDown && finishOnBack) {
                        }

                        return false;
                    }
                });
            }
            if (!mWebViewConfiguration.mDisableAutoAddParams) {
                appendCommonParams();
            }

            // No post data gives a plain GET load; otherwise the post data string is converted to
            // bytes and sent as a POST to the same URL.
            if (StringUtils.isEmpty(mWebViewConfiguration.mPostData)) {
                mCommonWebViewNew.loadUrl(mLoadUrl);
            } else {
                byte[] data = EncodingUtils.getBytes(mWebViewConfiguration.mPostData, "BASE64");
                mCommonWebViewNew.postUrl(mLoadUrl, data);
            }
        }
    }

    protected String normalizeUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            url = "";
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    private void appendCommonParams() {
        // Common params are appended only when the URL does not contain this host string.
        if (!mLoadUrl.contains("www.media.example")) {
            mLoadUrl = CommonWebViewUtils.appendCommonParams(this, mLoadUrl);
        }
    }

    /**
     * 设置屏幕方向（是竖屏，还是横屏，还是自动）
     *
     * @param orientation
     */
    private void applyScreenOrientation(String orientation) {
        // Only the exact values portrait, landscape and sensor are recognized; anything else, or
        // an empty value, leaves the orientation as is. A request is made only when it differs
        // from the current one.
        if (!StringUtils.isEmpty(orientation)) {
            if (orientation.equals("portrait")) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientation.equals("landscape")) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation.equals("sensor")) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.log(TAG, "=====<<<  onConfigurationChanged  >>>=====");
        // Landscape hides the title bar and goes fullscreen; portrait restores both; other
        // orientation values change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DebugLog.log(TAG, "现在是横屏1");
            mCommonWebViewNew.setTitleBarVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DebugLog.log(TAG, "现在是竖屏1");
            mCommonWebViewNew.setTitleBarVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
