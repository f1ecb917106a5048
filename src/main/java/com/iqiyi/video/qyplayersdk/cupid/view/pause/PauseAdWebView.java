/*
 * Shows a pause ad's landing page in a WebView that is created on first use inside a container
 * supplied by the caller, with a progress bar following page loads. loadUrl drives the flow: it
 * sets up the WebView again, records the ad id and play source, then loads the URL. Those two
 * fields are read later when a navigation is recognised as an ad click. Navigations go through
 * urlLoading, which sends marked click URLs to a separate ad web container, reloads allowed
 * schemes in place, sends tel and wtai links to the dialer and leaves the rest to the WebView.
 * release destroys the WebView, and the next loadUrl builds a fresh one.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.pause;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidDeliver;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.privacy.util.Utils;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class PauseAdWebView {
    /**
     * Filled once in the static block and shared by all instances; List.contains compares schemes
     * exactly, so case matters.
     */
    private static List<String> allowList = new ArrayList<>();

    private final  Context mAdContext;
    private RelativeLayout mWebViewContainer; //Ad WebView容器
    private WebView mWebView;
    /**
     * Set by loadUrl and read in urlLoading to report the click event for the ad on show.
     */
    private int mAdid;

    private ProgressBar mProgressBar;
    /**
     * Set by loadUrl and passed on to the ad web container opened from a click URL.
     */
    private String mPlaySource;

    static {
        allowList.add("http");
        allowList.add("https");
        allowList.add("about");
        allowList.add("javascript");
    }

    public PauseAdWebView(Context mActivity, RelativeLayout mWebViewContainer, ProgressBar mProgressBar) {
        this.mAdContext = mActivity;
        this.mWebViewContainer = mWebViewContainer;
        this.mProgressBar = mProgressBar;
    }

    @JavascriptInterface
    private void initWebView() {
        newWebViewIfNull();
        if (mWebView == null) {
            return;
        }
        setWebViewBackgroudAndStyle();
        clearContainerAndAddWebView();
        setDownloadListener();
        setClient();
        setJavaScript();
        doWebViewSettings();
    }

    private void newWebViewIfNull() {
        if (mWebView == null) {
            try {
                // An exception here is logged and leaves mWebView null, which ends initWebView
                // early.
                mWebView = new WebView(mAdContext);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace("PauseAdWebView",e);
            }
        }
    }

    private void setWebViewBackgroudAndStyle() {
        if (mWebView != null) {
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setScrollBarStyle(0);
        }
    }

    private void clearContainerAndAddWebView() {
        if (mWebViewContainer != null) {
            mWebViewContainer.setBackgroundColor(Color.TRANSPARENT);
            // Removing all children first also detaches the WebView if an earlier call already
            // added it, because adding a view that still has a parent throws
            // IllegalStateException.
            mWebViewContainer.removeAllViews();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mWebViewContainer.addView(mWebView, lp);
        }
    }

    private void setDownloadListener() {
        if (mWebView != null) {
            mWebView.setDownloadListener(new WebViewDownListener());
        }
    }

    private void setClient() {
        if (mWebView != null) {
            mWebView.setWebViewClient(new MyWebViewClient());
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (mProgressBar != null) {
                        // Example: progress 30 shows a hidden bar, and 100 hides it and focuses
                        // the page. Only GONE is switched back to VISIBLE, so a bar set INVISIBLE
                        // elsewhere stays that way.
                        if (newProgress == 100) {
                            mProgressBar.setVisibility(View.GONE);
                            view.requestFocus();
                        } else {
                            if (mProgressBar.getVisibility() == View.GONE)
                                mProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }

    private void setJavaScript() {
        if (mWebView != null)
            try {
                mWebView.getSettings().setJavaScriptEnabled(true);
            } catch (Exception e) {
                // If enabling JavaScript fails, the page still loads, only without scripts.
                DebugLog.log("PLAY_SDK_AD", "PauseAdWebView", "setJavaScriptEnabled fail," + e.getMessage());
            }
    }

    private void doWebViewSettings() {
        if (mWebView != null) {
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Pages are always fetched from the network, never from the cache.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Lets ad media start playing without a user tap.
                mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
    }

    private class WebViewDownListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // A download is handed to an external viewer only when the context exists and the
            // storage-write permission is held; otherwise it is ignored without notice. NEW_TASK
            // is needed because the context may not be an Activity.
            if (mAdContext != null && Utils.hasSelfPermission(mAdContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mAdContext.startActivity(intent);
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the navigation was handled here; false lets it load
            // the URL itself.
            return urlLoading(view, url);
        }

    }


    private boolean urlLoading(WebView webView, String url) {
        // An empty URL is left to the WebView's default handling.
        if (TextUtils.isEmpty(url)) return false;
        // A URL with this marker counts as an ad click. It is recorded, a click event is delivered
        // for mAdid, and the URL opens in the separate ad container, while this WebView stays on
        // its current page.
        if(url.contains("qyps=AUDXSID")) {
            CupidAdUtils.getAndSaveFV(url);
            CupidDeliver.deliverAd(mAdid, AdEvent.AD_EVENT_CLICK);
            CupidTransmitData transmitData = new CupidTransmitData();
            transmitData.setPlaySource(mPlaySource);
            WebviewTool.openAdWebviewContainer(mAdContext, url, transmitData);
            return true;
        }

        // A URL without a scheme gives null, which matches nothing below, so the method returns
        // false.
        Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        // Allowed schemes are loaded again into this same WebView, which keeps the navigation in
        // place.
        if (allowList.contains(scheme)) {
            webView.loadUrl(url);
            return true;
        }
        if ("wtai".equals(scheme) && url.indexOf(59) > -1) {
            if (url.length() > url.indexOf(59) + 1)
                jump2DialPage(Uri.parse("tel:" + url.substring(url.indexOf(';') + 1)));
            return true;
        } else if ("tel".equals(scheme)) {
            jump2DialPage(uri);
            return true;
        }

        return false;
    }

    public void loadUrl(String url, int adid, String playSource) {
        // The fields are set before the load, so clicks on this page are reported against this ad
        // and play source.
        initWebView();
        mAdid = adid;
        mPlaySource = playSource;
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void release() {
        // A second call does nothing, and a later loadUrl builds a new WebView.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    private void jump2DialPage(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this resolveActivity check, a device with no dialer would throw
        // ActivityNotFoundException; here nothing happens instead.
        if (mAdContext != null
                && intent.resolveActivity(mAdContext.getPackageManager()) != null)
            mAdContext.startActivity(intent);
    }

}
