/*
 * Shows a web page described by a PayWebConfiguration from the launching Intent, with back, close
 * and optional share controls. onCreate copies the configuration into fields, then sets up the
 * title and WebView, which loads the URL or finishes with a toast when the URL is missing.
 * PayWebChromeClient calls refreshCloseTv as pages load, so the close button appears only when
 * there is history to go back through. Sharing first asks the page's script for an image URL and
 * falls back to the site's favicon. It then hands a ShareBean with the configured URL and title to
 * the share module.
 */
package org.velreren.android.video.pay.views.webview;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseActivity;
import org.velreren.basecore.widget.commonwebview.webviewutils.GetFaviconUtil;
import org.velreren.video.module.icommunication.ModuleManager;

public class PayWebViewActivity extends PayBaseActivity implements View.OnClickListener {

    private PayWebConfiguration mPayWebConfiguration;

    private WebView webView;

    private TextView nameTv;
    private TextView backTv;
    private TextView closeTv;
    private ImageView shareIcon;

    /**
     * These defaults apply when the Intent carries no configuration.
     */
    private boolean mCanShare = false;
    private String titleStr = "";
    private String urlStr = "";
    private boolean mUseDefaultTitle = true;

    /**
     * True while a favicon request is pending, so repeated share taps start no further requests.
     */
    private boolean mIsGettingShareData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_web_view);
        // initParams must run before initView, since initTitle and initWebView read the fields it
        // sets.
        initParams();
        initView();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when none remains.
        if (canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void initView() {
        backTv = (TextView) findViewById(R.id.p_wb_backward);
        backTv.setOnClickListener(this);
        closeTv = (TextView) findViewById(R.id.p_wb_closed);
        closeTv.setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.p_wb_title);
        webView = (WebView) findViewById(R.id.p_wb_view);
        shareIcon = (ImageView) findViewById(R.id.p_wb_share);
        shareIcon.setOnClickListener(this);

        initTitle();
        initWebView();
    }

    private void initParams() {
        // The instanceof check also rejects a missing extra, leaving mPayWebConfiguration null and
        // the field defaults in place.
        if (BaseCoreUtil.getParcelableExtra(getIntent(), PayWebContants.WEB_CONFIGURATION) instanceof PayWebConfiguration) {
            mPayWebConfiguration = (PayWebConfiguration) BaseCoreUtil.getParcelableExtra(getIntent(), PayWebContants.WEB_CONFIGURATION);
        }
        if (mPayWebConfiguration != null) {
            titleStr = mPayWebConfiguration.mTitleStr;
            urlStr = mPayWebConfiguration.mUrlStr;
            mCanShare = mPayWebConfiguration.mCanShare;
            mUseDefaultTitle = mPayWebConfiguration.mUseDefaultTitle;
        }
    }

    private void initTitle() {
        if (!TextUtils.isEmpty(titleStr)) {
            nameTv.setText(titleStr);
        } else {
            // With no title and mUseDefaultTitle false, the title view keeps whatever the layout
            // gives it.
            if (mUseDefaultTitle) {
                nameTv.setText(getString(R.string.p_pay_title));
            }
        }
    }

    private void initWebView() {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            if (webSettings != null) {

                webSettings.setJavaScriptEnabled(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setSaveFormData(false);
                webSettings.setSupportZoom(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setLoadWithOverviewMode(true);
            }
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.requestFocusFromTouch();
            setUserAgent();
            webView.setWebViewClient(new PayWebViewClient());
            webView.setWebChromeClient(new PayWebChromeClient(this));
            // An empty URL ends the screen at once with an error toast, and the share icon is set
            // only when a page is loaded.
            if (!TextUtils.isEmpty(urlStr)) {
                webView.loadUrl(urlStr);
                initShareIcon();
            } else {
                PayToast.showPayToast(this, getString(R.string.p_web_url_error));
                finish();
            }
        } else {
            PayToast.showPayToast(this, getString(R.string.p_web_url_error));
            finish();
        }
    }

    private void initShareIcon() {
        if (mCanShare) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.GONE);
        }
    }

    private void setUserAgent() {
        String package_iqiyi = "com_velreren_video";
        String app_iqiyi = "iqiyi";
        // Underscores become dots, giving "com.velreren.video"; only that package selects the
        // first app label, and every other package keeps the second.
        package_iqiyi = package_iqiyi.replaceAll("_", ".");
        String appName = "pps";
        if (getPackageName().equals(package_iqiyi)) {
            appName = app_iqiyi;
        }
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String versionName = info.versionName;
            String oldUserAgent = webView.getSettings().getUserAgentString();
            StringBuffer newUserAgent = new StringBuffer();
            // The existing agent string is kept, and the app label and versionName are appended as
            // two space-separated tokens.
            newUserAgent.append(oldUserAgent).append(" ").append("IqiyiApp/").append(appName).append(" ").append("IqiyiVersion/").append(versionName);
            webView.getSettings().setUserAgentString(newUserAgent.toString());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public void refreshCloseTv() {
        // Does nothing until initView has assigned both views.
        if (webView != null && closeTv != null) {
            if (canGoBack()) {
                closeTv.setVisibility(View.VISIBLE);
            } else {
                closeTv.setVisibility(View.GONE);
            }
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.p_wb_backward) {
            if (canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.p_wb_closed) {
            // Close leaves the screen regardless of page history.
            finish();
        } else if (v.getId() == R.id.p_wb_share) {
            getPageIconForShareBean();
        }
    }

    private void shareToThird(ShareBean sharedBean) {
        if (sharedBean == null) {
            sharedBean = new ShareBean();
        }
        // URL and title come from the configuration, not from the page now shown, so sharing after
        // navigation still sends the first page.
        sharedBean.setShareType(1);
        sharedBean.setUrl(urlStr);
        sharedBean.setTitle(titleStr);
        ModuleManager.getInstance().getShareModule().sendDataToModule(sharedBean);
    }

    private void getPageIconForShareBean() {
        if (webView != null && !BaseCoreUtil.isEmptyStr(urlStr)) {
            final ShareBean sharedBean = new ShareBean();
            // evaluateJavascript exists only from KitKat, so older devices go straight to the
            // favicon lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    // Calls a page-defined getImagesStyle(); the result comes back JSON-encoded,
                    // so its quotes are stripped before it becomes the image URL, and an empty
                    // result still shares, only without an image.
                    webView.evaluateJavascript("getImagesStyle()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            if (!BaseCoreUtil.isEmpty(s)) {
                                s = s.replace("\"", "");
                                s = s.replace("'", "");
                                sharedBean.setBitmapUrl(s);
                            }
                            shareToThird(sharedBean);
                        }
                    });
                } catch (Throwable e){
                    // If the script call throws, the favicon is used instead of sharing nothing.
                    getFaviconForShre(sharedBean);
                }
            } else {
                getFaviconForShre(sharedBean);
            }
        }
    }

    private void getFaviconForShre(final ShareBean sharedBean) {
        // A second request while one is pending is dropped; the flag clears in onResponse.
        if (mIsGettingShareData) {
            return;
        }
        mIsGettingShareData = true;
        GetFaviconUtil.getInstance().getFaviconByUrl(urlStr, new GetFaviconUtil.ICallBack() {
            @Override
            public void onResponse(String iconUrl) {
                mIsGettingShareData = false;
                if (!BaseCoreUtil.isEmpty(iconUrl)) {
                    sharedBean.setBitmapUrl(iconUrl);
                }
                // runOnUiThread makes the share run on the UI thread whichever thread delivers the
                // response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareToThird(sharedBean);
                    }
                });
            }
        });
    }
}
