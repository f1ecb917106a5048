/*
 * Hosts a WebView payment page inside the pay activity and ends the activity when the page
 * redirects to a custom scheme. The caller's arguments decide whether data is a URL to open or
 * HTML markup to render. onViewCreated fills the fields from the arguments and then loads the
 * page, sets WebView settings, user agent and client. Page start and finish callbacks show and
 * hide a loading overlay, and a load error replaces the WebView with a network-failure text. Back
 * presses and handled scheme redirects both close the activity.
 */
package com.iqiyi.pay.paymethods;

import android.content.pm.PackageInfo;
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
import android.widget.TextView;

import com.iqiyi.basepay.webview.WebViewHelper;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.common.flow.PayFlowController;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;

import org.velreren.android.video.pay.R;

public class NewH5PayFragment extends VipBaseFragment {
    private WebView webView;
    private TextView loadingText;
    private RelativeLayout loadingView = null;
    /**
     * Chooses how data is loaded: 1 treats it as a URL and 2 as HTML markup; any other value makes
     * findViews return before any settings, user agent or client are applied.
     */
    private int type;
    private String data = null;
    private String payType;

    /**
     * Stores the three values in the argument bundle; readArguments reads them back under the same
     * keys.
     */
    public static NewH5PayFragment newInstance(String payType, int mType, String data) {
        NewH5PayFragment payFragment = new NewH5PayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("payType", payType);
        bundle.putInt("type", mType);
        bundle.putString("data", data);
        payFragment.setArguments(bundle);
        return payFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_inc_my_vip_pay_baifubao, container, false);
        return view;
    }

    private void findViews() {
        // Views are found through the activity's view hierarchy, not through the root view
        // returned by onCreateView.
        webView = (WebView) getActivity().findViewById(R.id.webview_baifubao);
        loadingText = (TextView) getActivity().findViewById(R.id.text_loading);
        loadingView = (RelativeLayout) getActivity().findViewById(R.id.loadingview);
        // Load data: 1 = url, 2 = html content
        if (type == 1) {
            webView.loadUrl(data);
        } else if (type == 2) {
            webView.loadData(data, "text/html", "utf-8");
        } else {
            return;
        }
        // Settings, user agent and client are applied after the load call has been issued.
        WebSettings settings = webView.getSettings();
        	settings.setJavaScriptEnabled(true);
        	settings.setAllowFileAccess(true);
        	settings.setSavePassword(false);
        	settings.setSaveFormData(false);
        	settings.setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        // setUserAgent extends the WebView's current user agent, so webView must already be found
        // here.
        setUserAgent();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DbLog.i("H5PayFragment", "shouldOverrideUrlLoading = ", url);
                Uri uri = Uri.parse(url);
                if ("iqiyi-phone".equals(uri.getScheme())) {
                    handleSchemeUri(uri);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	com.iqiyi.basepay.tracker.PageUrlTracker.track(url);
                super.onPageStarted(view, url, favicon);
                DbLog.i("H5PayFragment", "onPageStarted = ", url);
                // Runs on every page start, so each redirect shows the overlay again until the
                // next onPageFinished.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DbLog.i("H5PayFragment", "onPageFinished = ", url);
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                DbLog.i("H5PayFragment", "onReceivedError = ", failingUrl, "errcode:", errorCode, " des:", description);
                // On failure the page is stopped and the WebView hidden, leaving the
                // network-failure text as the visible content.
                loadingText.setText(getString(R.string.toast_account_vip_net_failure));
                loadingText.setVisibility(View.VISIBLE);
                view.stopLoading();
                view.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                WebViewHelper.handleSslError(getActivity(), handler);
            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // WebViewHelper.prepareWebView runs before super.onViewCreated and before any view lookup.
        WebViewHelper.prepareWebView(payActivity);
        super.onViewCreated(view, savedInstanceState);
        // Must come before findViews, which branches on the type and data fields that this call
        // fills.
        readArguments();
        findViews();
    }

    private void readArguments() {
        // A missing "type" reads as 0, which findViews treats as nothing to load.
        type = getArguments().getInt("type", 0);
        data = getArguments().getString("data");
        payType = getArguments().getString("payType");
    }

    private void handleSchemeUri(Uri Uri) {
        if (Uri != null && "iqiyi-phone".equals(Uri.getScheme())) {
            // For payType "302" the redirect reports a finished payment with true, whatever its
            // query parameters, and closes the activity.
            if (payType.equals("302")) {
                PayFlowController.notifyPayFinished(true);
                getActivity().finish();
            } else {
                String orderId = Uri.getQueryParameter("orderId");
                String PayResultCode = Uri.getQueryParameter("payresult");
                // Success is reported only when payresult equals "A00000", with a missing orderId
                // sent as ""; any other result closes the activity without a notification.
                if ("A00000".equals(PayResultCode)) {
                    if (orderId == null) {
                        orderId = "";
                    }
                    PayFlowController.notifyPaySuccess(orderId);
                }
                getActivity().finish();
            }
        }
    }

    @Override
    public boolean isSupportKeyBack() {
        // The fragment claims back presses, and onSupportKeyBack closes the whole activity.
        return true;
    }

    @Override
    public void onSupportKeyBack() {
        finishActivity();
    }

    private void finishActivity() {
        getActivity().finish();
    }

    private void setUserAgent() {
        String pt = "pps";
        String packageName = "com_velreren_video";
        // pt changes from its default only when the running package name equals the constant with
        // underscores replaced by dots, "com_velreren_video" becoming "com.velreren.video".
        if (packageName.replaceAll("_", ".").equals(getActivity().getPackageName())) {
            pt = "iqiyi";
        }
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String vn = pi.versionName;
            String userAgentString = webView.getSettings().getUserAgentString();
            StringBuilder sb = new StringBuilder();
            // The result is the default user agent followed by an app token carrying pt and a
            // version token carrying the installed versionName, separated by spaces.
            sb.append(userAgentString).append(" ")
                    .append("IqiyiApp/").append(pt).append(" ")
                    .append("IqiyiVersion/").append(vn);
            webView.getSettings().setUserAgentString(sb.toString());
        } catch (Throwable e) {
            // Any failure in the package lookup or settings calls is logged, and the WebView keeps
            // its previous user agent.
            DbLog.e(e);
        }
    }
}
