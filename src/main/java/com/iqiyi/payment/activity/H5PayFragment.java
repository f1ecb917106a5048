/*
 * Loads a payment URL in a WebView and turns the page's final redirect into native results.
 * Navigation to an "iqiyi-phone" scheme URL is intercepted, its pay result and order id are passed
 * to PayManager and PayCenter, and the host activity is finished. newInstance stores the URL under
 * "data", onViewCreated reads it back, and initWebView sets up the settings, the user agent and
 * the client. The WebView and loading view are found through the host activity rather than this
 * fragment's view.
 */
package com.iqiyi.payment.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.util.WebUtil;
import com.iqiyi.payment.R;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.pay.cashier.pay.PayCenter;

public class H5PayFragment
        extends PayBaseFragment
{
    private WebView webView;
    private RelativeLayout loadingView = null;
    private String url = null;

    /**
     * Requires url to be set and this fragment's layout to be attached, because both views are
     * found through getActivity().
     */
    private void initWebView() {
        loadingView = (RelativeLayout) getActivity().findViewById(R.id.loadingview);
        webView = (WebView) getActivity().findViewById(R.id.webview_baifubao);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();

        setUserAgent();

        // Page start and page finish toggle the loading view; a load error, while the activity is
        // still usable, stops the load and hides the WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (isActivityAvailable()) {
                    view.stopLoading();
                    view.setVisibility(View.GONE);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The proceed-or-cancel decision is left to WebUtil's dialog, which receives the
                // handler.
                WebUtil.showSslErrorDialog(getActivity(), handler);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log2.logInfo("H5PayFragment", "shouldOverrideUrlLoading = ", url);
                Uri uri = Uri.parse(url);
                if ("iqiyi-phone".equals(uri.getScheme())) {
                    handleSchemeUri(uri);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });
    }

    // 在原 UA 后追加应用标识和版本号
    private void setUserAgent() {
        // Replacing the underscores gives "com.velreren.video". That package gets "iqiyi", any other
        // gets "pps".
        String iqiyiPackageName = "com_velreren_video".replaceAll("_", ".");
        String appString = getActivity().getPackageName().equals(iqiyiPackageName) ? "iqiyi" : "pps";

        try {
            // The suffix becomes " IqiyiApp/<iqiyi or pps> IqiyiVersion/<versionName>"; if the
            // package lookup throws, the error is logged and the default user agent is kept.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            String originalAgent = webView.getSettings().getUserAgentString();
            webView.getSettings()
                    .setUserAgentString(originalAgent + " IqiyiApp/" + appString + " IqiyiVersion/" + versionName);
        } catch (Throwable e) {
            Log2.logException(e);
        }
    }

    /**
     * payType is stored too, but onViewCreated reads it without keeping it; only "data" is used,
     * as the URL.
     */
    public static H5PayFragment newInstance(String payType, String data) {
        H5PayFragment frag = new H5PayFragment();
        Bundle args = new Bundle();
        args.putString("payType", payType);
        args.putString("data", data);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onBackPressedInFragment() {
        doback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_h5_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WebUtil.fixPrimaryCpuAbi(payActivity);
        super.onViewCreated(view, savedInstanceState);

        url = getArguments().getString("data");
        getArguments().getString("payType");

        initWebView();
    }

    private void handleSchemeUri(Uri uri) {
        if (uri != null && "iqiyi-phone".equals(uri.getScheme())) {
            String orderId = uri.getQueryParameter("orderId");
            String payResult = uri.getQueryParameter("payresult");
            String orderCode = uri.getQueryParameter("orderCode");

            if ("A00000".equals(payResult)) {
                PayManager.attachPayData(orderId == null ? orderCode : orderId);
                PayCenter.setReInvokeData(orderId == null ? orderCode : orderId);
            } else {
                PayManager.attachPayData("");
                PayCenter.setReInvokeData("");
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }
}
