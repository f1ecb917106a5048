/*
 * Shows a payment web page in a WebView under a title bar with back and close buttons. onCreate
 * reads a PayWebConfiguration from the intent extra "webviewConfig", then initView binds the
 * views, sets the title, and configures and loads the WebView. If the URL is empty or the WebView
 * is missing, it shows an error toast and finishes. Back press and the back button step through
 * WebView history before closing; updateTitle, getCurrentTitle, canGoBack and
 * updateCloseButtonVisibility are public for outside callers.
 */
package com.iqiyi.basefinance.webview;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.iqiyi.basefinance.R;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;

public class PayWebViewActivity extends FragmentActivity implements View.OnClickListener {
    private TextView closeButton;
    private TextView backButton;
    private TextView titleView;
    private PayWebConfiguration configuration;
    private String title = "";
    private String url = "";
    private boolean useDefaultTitle = true;
    private boolean mIsGettingShareData = false;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // GestureDelegate.beforeCreate runs before super.onCreate, so whatever it prepares is in
        // place before the activity is created.
        GestureDelegate.beforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_web_view);
        // initParams must run before initView, because initTitle and initWebView read the title,
        // url and useDefaultTitle it sets.
        initParams();
        initView();
    }

    @Override
    public void onBackPressed() {
        // Goes back through WebView history first, so Back closes the activity only once there is
        // no earlier page.
        if (canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void initView() {
        backButton = (TextView)findViewById(R.id.p_wb_backward);
        backButton.setOnClickListener(this);
        closeButton = (TextView)findViewById(R.id.p_wb_closed);
        closeButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.p_wb_title);
        webView = (WebView)findViewById(R.id.p_wb_view);
        initTitle();
        initWebView();
    }

    public void updateTitle(@NonNull String title) {
        this.title = title;
        titleView.setText(title);
    }

    public String getCurrentTitle() {
        return this.title;
    }

    private void initParams() {
        // The extra is checked with instanceof before the cast, so a missing or differently typed
        // extra leaves configuration null. The fields then keep their defaults: empty title and
        // url, with useDefaultTitle true.
        if (CommonUtils2.getParcelableExtra(getIntent(), "webviewConfig") instanceof PayWebConfiguration) {
            configuration = (PayWebConfiguration) CommonUtils2.getParcelableExtra(getIntent(), "webviewConfig");
        }
        if (configuration != null) {
            // These values replace the defaults even when null. A null title still falls through
            // to the default title, and a null url leads to the error toast, because
            // TextUtils.isEmpty treats null as empty.
            title = configuration.title;
            url = configuration.url;
            useDefaultTitle = configuration.useDefaultTitle;
        }
    }

    private void initTitle() {
        // An explicit title wins. Otherwise the built-in title is shown only when useDefaultTitle
        // is set, and the title view is left unchanged when it is not.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else if (useDefaultTitle) {
            titleView.setText(getString(R.string.p_pay_title));
        }
    }

    private void initWebView() {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                settings.setJavaScriptEnabled(true);
                settings.setAllowFileAccess(true);
                settings.setSaveFormData(false);
                settings.setSupportZoom(true);
                settings.setDisplayZoomControls(false);
                settings.setBuiltInZoomControls(true);
                settings.setLoadWithOverviewMode(true);
            }
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.requestFocusFromTouch();
            // Runs after the settings are configured and before loadUrl, so the first request
            // already carries the extended agent.
            setUserAgent();
            webView.setWebViewClient(new PayWebViewClient(this));
            webView.setWebChromeClient(new DefaultZoomableController(this, useDefaultTitle));
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                // An empty or null url cannot be loaded, so the user sees the URL error toast and
                // the activity closes.
                PayToast.showCustomToast(this, getString(R.string.p_web_url_error));
                finish();
            }
        } else {
            PayToast.showCustomToast(this, getString(R.string.p_web_url_error));
            finish();
        }

    }

    /**
     * Appends the app name and version to the WebView's agent. Package "com.velreren.video" with
     * versionName V gives "<agent> IqiyiApp/iqiyi IqiyiVersion/V". Any other package gets "pps".
     */
    private void setUserAgent() {
        String appId = "com_velreren_video";
        String appIdReplace = appId.replaceAll("_", ".");
        String appNamePrefix = "iqiyi";
        if (!getPackageName().equals(appIdReplace)) {
            appNamePrefix = "pps";
        }
        // Any failure, such as the package lookup throwing, is only logged. The agent stays
        // unchanged because setUserAgentString is the last step.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String appVersion = pInfo.versionName;
            String appUA = webView.getSettings().getUserAgentString();
            StringBuffer uaBuffer = new StringBuffer();
            uaBuffer.append(appUA).append(" ").append("IqiyiApp/").append(appNamePrefix).append(" ").append("IqiyiVersion/").append(appVersion);

            webView.getSettings().setUserAgentString(uaBuffer.toString());
        } catch (Throwable ex) {
            DbLog.e(ex);
        }
    }

    public void updateCloseButtonVisibility() {
        // Returns early, so calling it before initView has bound the views does nothing.
        if (webView == null || closeButton == null) return;
        // The close button shows only while there is history to go back through, since the back
        // button alone would then not leave the page.
        if (canGoBack()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Expects webView to be bound; calling it before initView would throw a NullPointerException.
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void onClick(View v) {
        // The back button steps through history like onBackPressed, while the close button
        // finishes the activity at once regardless of history.
        if (v.getId() == R.id.p_wb_backward) {
            if (canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.p_wb_closed) {
            finish();
        }
    }
}
