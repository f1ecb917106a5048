/*
 * Shows a payment web page in a WebView and turns the page's callback URL into a result stored in
 * PayCenter. onViewCreated reads the URL, stored under the key "data", and the pay type from the
 * fragment arguments. findViews then attaches the user auth cookie for two pay types, loads the
 * page, configures the WebView and installs a client. The client shows the loading view while a
 * page loads. When the page navigates to an iqiyi-phone scheme URL, doSecurePay records the
 * outcome and finishes the host activity; the back key also finishes it.
 */
package com.iqiyi.pay.paymethods;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.webview.PayWebViewUtils;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;

import org.velreren.android.video.pay.R;

public class H5PayFragment extends VipBaseFragment {
    private WebView mH5PayWebview;
    private TextView mSNSLoadingTextView;
    private RelativeLayout loadingview = null;
    private String data = null;
    private String payType;

    /**
     * The URL goes under "data", which is the key onViewCreated reads back, not the "url" key used
     * by the activity's intent.
     */
    public static H5PayFragment newInstance(String payType, String url) {
        H5PayFragment fragment = new H5PayFragment();
        Bundle args = new Bundle();
        args.putString("payType", payType);
        args.putString("data", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_h5_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PayWebViewUtils.checkAndSetAbiInfo(mBasePayActivity);
        super.onViewCreated(view, savedInstanceState);
        // getArguments is assumed non-null here, because the fragment is meant to be built through
        // newInstance.
        data = getArguments().getString("data");
        payType = getArguments().getString("payType");
        findViews();
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onSupportKeyBack() {
        // The activity is finished only if it is still attached and not already finishing, so a
        // repeated back press does nothing extra.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    private void findViews() {
        // The views are looked up through the activity rather than the fragment's own view, so
        // they must exist in the activity's current hierarchy.
        mSNSLoadingTextView = (TextView) getActivity().findViewById(R.id.text_loading);
        loadingview = (RelativeLayout) getActivity().findViewById(R.id.loadingview);
        // The cookie is written before loadUrl so that the first request for the page can already
        // carry it.
        if (getTwSwitch()) {
            setCookie(data);
        }
        mH5PayWebview = (WebView) getActivity().findViewById(R.id.webview_baifubao);
        mH5PayWebview.loadUrl(data);
        WebSettings webViewSettings = mH5PayWebview.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setSavePassword(false);
        webViewSettings.setSaveFormData(false);
        webViewSettings.setLoadWithOverviewMode(true);
        mH5PayWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mH5PayWebview.requestFocusFromTouch();
        // The user agent is changed after the first loadUrl call, so only requests made after this
        // point are sure to carry the added markers.
        setUserAgent();
        mH5PayWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DbLog.i("H5PayFragment", "shouldOverrideUrlLoading = ", url);
                // Both branches return true, so the WebView never navigates on its own. Ordinary
                // URLs are reloaded in this same WebView, and iqiyi-phone URLs are consumed
                // without loading anything.
                Uri uri = Uri.parse(url);
                if ("iqiyi-phone".equals(uri.getScheme())) {
                    doSecurePay(uri);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted and onPageFinished fire for every page, so the loading view
                // toggles again on each redirect.
                loadingview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingview.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the WebView is stopped and hidden, and the loading text view
                // shows the network failure message in its place.
                mSNSLoadingTextView.setText(getString(R.string.toast_account_vip_net_failure));
                mSNSLoadingTextView.setVisibility(View.VISIBLE);
                view.stopLoading();
                view.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The decision to proceed or cancel is left to PayWebViewUtils, which receives the
                // handler.
                PayWebViewUtils.processWebViewSslError(getActivity(), handler);
            }
        });
    }

    private void doSecurePay(Uri uri) {
        // The scheme is checked again so that this method does nothing if it is reached with any
        // other URI.
        if ( uri == null || (!"iqiyi-phone".equals(uri.getScheme())) )
            return;


        // For pay type 302 only the flag true is recorded, and the query parameters are ignored.
        if("302".equals(payType)) {
            PayCenter.setReInvokeData(true);
        } else {
            String orderId = uri.getQueryParameter("orderId");
            String payResult = uri.getQueryParameter("payresult");
            String orderCode = uri.getQueryParameter("orderCode");
            if ("A00000".equals(payResult)) {
                PayCenter.setReInvokeData((orderId != null) ? orderId : orderCode);
            } else {
                // Any other payresult, including a missing one, records an empty string.
                PayCenter.setReInvokeData("");
            }
        }
        // The activity finishes after the result is stored, which hands control back to whatever
        // reads PayCenter.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    private void setUserAgent() {
        // The replace turns the text into com.velreren.video. The channel is "iqiyi" only when the
        // running app has exactly that package name, and "pps" otherwise.
        String packageByIqiyi = "com_velreren_video".replaceAll("_", ".");
        String channel = getActivity().getPackageName().equals(packageByIqiyi) ? "iqiyi" : "pps";
        try {
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = pinfo.versionName;
            String originUserAgent = mH5PayWebview.getSettings().getUserAgentString();
            // The markers are appended to the default string, giving "<default> IqiyiApp/pps
            // IqiyiVersion/" followed by versionName.
            mH5PayWebview.getSettings().setUserAgentString(
                    originUserAgent + " IqiyiApp/" + channel + " IqiyiVersion/" + versionName);
        } catch (Throwable throwable) {
            DbLog.e(throwable);
        }
    }

    private boolean getTwSwitch() {
        // Only pay types 310 and 312 get the auth cookie in setCookie.
        return "310".equals(payType) || "312".equals(payType);
    }

    private void setCookie(final String realUrl) {
        // Below Lollipop, CookieSyncManager has to exist before cookies are synced. From Lollipop
        // on, flush writes them to storage instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getActivity());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = PayBaseInfoUtils.getUserAuthCookie();
        // The auth cookie string is bound to the page URL itself, so it applies to that URL's
        // domain and path.
        cookieManager.setCookie(realUrl, cookieStr);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }
}
