/*
 * Shows one web page in a screen with a title bar, a back button and a close button. onCreate
 * applies a window style, reads a PayWebConfiguration from the launching Intent under
 * "webviewConfig", binds the views, sets the title, then configures and loads the WebView. Back
 * steps through the WebView's page history and closes the screen once there is none.
 * setCurrentTitle and updateCloseButton are public, and both WebView clients are given this
 * activity.
 */
package com.iqiyi.basepay.webview;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
public class PayWebViewActivity extends FragmentActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView backwardButton;
    private TextView closeButton;
    private WebView webView;

    private String currentTitle = "";
    private String url = "";
    /**
     * Defaults to true, so without a config the built-in title string is shown; a config replaces
     * it with its own flag, which is false unless set.
     */
    private boolean useDefaultTitle = true;
    private PayWebConfiguration webViewConfig;
    private boolean mIsGettingShareData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowHelper.applyStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_web_view);
        // initParams must run before initView, because initTitle and initWebView read the title,
        // url and flag that it fills in.
        initParams();
        initView();
    }

    @Override
    public void onBackPressed() {
        if (canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void initView() {
        backwardButton = (TextView) findViewById(R.id.p_wb_backward);
        backwardButton.setOnClickListener(this);
        closeButton = (TextView) findViewById(R.id.p_wb_closed);
        closeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.p_wb_title);
        webView = (WebView) findViewById(R.id.p_wb_view);

        initTitle();
        initWebView();
    }

    public void setCurrentTitle(@NonNull String title) {
        this.currentTitle = title;
        titleView.setText(title);
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    private void initParams(){
        // The instanceof check means a missing or differently typed extra leaves webViewConfig
        // null, and the field defaults above stay in place.
        if (BaseCoreUtil.getParcelableExtra(this.getIntent(), "webviewConfig") instanceof PayWebConfiguration) {
            webViewConfig = (PayWebConfiguration) BaseCoreUtil.getParcelableExtra(this.getIntent(), "webviewConfig");
        }

        if (webViewConfig != null) {
            currentTitle = webViewConfig.title;
            url = webViewConfig.url;
            useDefaultTitle = webViewConfig.showDefaultTitle;
        }
    }

    private void initTitle(){
        // A configured title wins. With an empty title, the built-in pay title is used only when
        // the default-title flag is set; otherwise the title view keeps what the layout gives it.
        if (!BaseCoreUtil.isEmpty(currentTitle)) {
            titleView.setText(currentTitle);
        } else if (useDefaultTitle) {
            titleView.setText(getString(R.string.p_pay_title));
        }
    }

    private void initWebView(){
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
            // Runs before the clients are attached and the URL is loaded, so the first request
            // already carries the extended user agent.
            setUserAgent();

            webView.setWebViewClient(new PayWebViewClient(this));
            webView.setWebChromeClient(new PayWebChromeClient(this, useDefaultTitle));

            // An empty url, or a missing WebView in the else branch below, shows an error toast
            // and closes the screen instead of showing an empty page.
            if (!BaseCoreUtil.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                ToastUtils2.showToast(this, getString(R.string.p_web_url_error));
                finish();
            }
        } else {
            ToastUtils2.showToast(this, getString(R.string.p_web_url_error));
            finish();
        }
    }

    //to add user agent value
    private void setUserAgent() {
        // The literal has underscores that become dots at run time. If the result equals this
        // app's package name, the second app tag replaces the default one.
        String pckName = "com_velreren_video".replaceAll("_", ".");
        String appName = "pps";
        if (this.getPackageName().equals(pckName)) {
            appName = "iqiyi";
        }

        String userAgent = null;
        String versionName = null;
        try {
            //getVersionName
            PackageInfo pckInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = pckInfo.versionName;

            userAgent = webView.getSettings().getUserAgentString();
            StringBuffer userAgentBuff = new StringBuffer();
            // Extends the stock user agent with two space-separated tokens, one for the app tag
            // and one for the version name. A stock string S therefore becomes S, a space, the app
            // token, a space and the version token.
            userAgentBuff.append(userAgent)
                    .append(" ")
                    .append("IqiyiApp/" + appName)
                    .append(" ")
                    .append("IqiyiVersion/" + versionName);

            String newUserAgent = userAgentBuff.toString();
            webView.getSettings().setUserAgentString(newUserAgent);
        } catch (Throwable e) {
            DbLog.e(e);
        }
    }

    public void updateCloseButton() {
        // Returns early if called before initView has bound the views.
        if (webView == null || closeButton == null) {
            return;
        }

        // The close button shows only while there is page history. Without history, the back
        // button already closes the screen, so a second exit would add nothing.
        if (canGoBack()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    public boolean canGoBack() {
        // Assumes initView has run; before that, webView is still null.
        return webView.canGoBack();
    }

    @Override
    public void onClick(View v) {
        // Same rule as the system back key: go back a page if possible, otherwise leave the
        // screen.
        if (v.getId() == R.id.p_wb_backward) {
           if (canGoBack()) {
               webView.goBack();
           } else {
               finish();
           }
        } else if (v.getId() == R.id.p_wb_closed){
            finish();
        }
    }
}
