/*
 * Hosts an H5 page in a FrameLayout inflated with a WebView, a progress bar and a reload view, and
 * wires the WebView's clients to them. Page starts clear the error flag and restart the progress
 * bar with a 5 second timeout; progress reports feed updateProgress, and at 100 percent either the
 * WebView or the reload view is shown depending on whether onReceivedError fired. Navigation
 * decisions go to the optional UrlInterceptor, resource requests first to a
 * LocalResourceInterceptor over the internal cache folder web/h5offline, and page, title and file
 * chooser events to the optional WebViewCallback.
 */
package com.iqiyi.acg.runtime.web.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.video.qyplayersdk.player.DelayedTask;
import com.velreren.baselib.privacy.PrivacyApi;

import java.util.Arrays;

import org.velreren.basecore.storage.StorageCheckor;

public class WebViewCorePanel extends FrameLayout {

    private static final String TAG = "ComicH5Web";
    private String pageTitle;
    private WebViewProgress progressBar;
    private WebView webView;
    private View reloadView;
    private View rootView;
    private WebViewCallback callback;
    /**
     * Built last in initView and asked first for every resource request; a null response lets the
     * WebView load the resource normally.
     */
    private LocalResourceInterceptor offlineHandler;
    private String offlineDir;

    /**
     * Cleared by setProgressBarVisiable(false), which makes updateProgress ignore every report.
     */
    private boolean progressVisible = true;

    public WebViewCorePanel(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public WebViewCorePanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebViewCorePanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * With no interceptor set, shouldOverrideUrlLoading returns false and the WebView loads every
     * link itself.
     */
    public void setEventCallback(UrlInterceptor eventCallback) {
        this.urlInterceptor = eventCallback;
    }

    public interface UrlInterceptor {
        /**
         * Give the host application a chance to take over the control when a new
         * url is about to be loaded in the current WebView.
         *
         * @param view The WebView that is initiating the callback.
         * @param url The url to be loaded.
         * @return True if the host application wants to leave the current WebView
         *         and handle loading the url, false otherwise.
         */
        boolean shouldOverrideUrl(WebView view, String url);
    }

    private UrlInterceptor urlInterceptor;

    private void initProgressBar() {
        progressBar = (WebViewProgress) rootView.findViewById(R.id.web_progress);
        // Start and end colors are equal, so the bar's gradient shows as one solid color.
        progressBar.startColor = Color.parseColor("#8A61FF");
        progressBar.endColor = Color.parseColor("#8A61FF");
    }

    public void setProgressBarVisiable(boolean visiable) {
        progressVisible = visiable;
        // GONE also keeps startProgressTimeout from resetting the bar or scheduling its timeout.
        progressBar.setVisibility(visiable ? VISIBLE : GONE);
    }

    private void initReloadView() {
        reloadView = rootView.findViewById(R.id.web_reload);
        View retryBtn = rootView.findViewById(R.id.wb_retry_btn);
        retryBtn.setOnClickListener(v -> {
            // Without a connection only a toast is shown and the page is not reloaded.
            boolean isNetConnected = NetUtils.isNetworkAvailable(v.getContext());
            if (!isNetConnected) {
                ToastHelper.showToast(v.getContext(), "网络未连接，请检查网络设置");
                return;
            }
            // Clearing the flag lets onProgressChanged show the WebView again at 100 percent
            // unless the reload fails anew.
            hasLoadError = false;
            webView.reload();
        });
    }

    public void setWebCallback(WebViewCallback webCallback) {
        callback = webCallback;
    }

    public interface WebViewCallback {
        void showFileChooser(ValueCallback<Uri[]> uploadFiles);

        void openFileChooser2(ValueCallback<Uri> valueCallback);

        void onPageFinished2(boolean canGoback, String url);

        void onPageStarted2(boolean canGoback, String url);

        void setLoading(boolean isLoading);

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void setTitle(String title);
    }

    /**
     * At most one timeout is pending, because each page start cancels the previous one before
     * scheduling another.
     */
    private DelayedTask delayedTask = null;
    /**
     * Latch set once the bar has been driven to full; later progress reports are ignored until the
     * next page start clears it.
     */
    private boolean progressDone = false;

    private void startProgressTimeout() {
        // Reset on each page start so the new page's reports reach the bar again.
        progressDone = false;
        if (null != delayedTask) {
            delayedTask.cancel();
        }
        if (progressBar != null && View.GONE != progressBar.getVisibility()) {
            progressBar.setProgress(0);
            // If the page has not reached full progress within 5000 ms, updateProgress(100) scales
            // to 150, clamps to 100 and plays the finish animation.
            delayedTask = DelayedTask.schedule(5000, () -> {
                updateProgress(100);
                progressDone = true;
                delayedTask = null;
            });
        }
    }

    /**
     * Maps WebView progress 0 to 100 onto the bar at 1.5 times its value, so the bar fills before
     * the page does: 40 becomes 0.6 eased over 1500 ms, while 67 gives 100.5, clamped to 100,
     * which plays the 300 ms finish.
     */
    private void updateProgress(int progress) {
        if (!progressDone) {
            if (progressVisible && (progressBar != null)) {
                float value = progress * 1.5f;
                // Integer progress times 1.5 never lands exactly on 100, so this clamp is the only
                // way value becomes 100 and reaches the finish branch below.
                if (value > 100) {
                    value = 100;
                    progressDone = true;
                }
                // Do nothing if progress is hidden
                if (progressBar.getVisibility() != View.GONE) {
                    if (100.0f == value) {
                        // The timeout is no longer needed once the bar has finished.
                        if (null != delayedTask) {
                            delayedTask.cancel();
                            delayedTask = null;
                        }
                        // Finished, set progress to 1.0 and do finish animation
                        progressBar.animateTo(1.0f, 300, new WebViewProgress.ProgressAnimationListener() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationCancel() {

                            }

                            @Override
                            public void onAnimationFinish() {
                                // Set progress to 0
                                progressBar.setVisibility(VISIBLE);
                                progressBar.setProgress(0);

                            }
                        });
                    } else {
                        progressBar.setVisibility(VISIBLE);
                        float ratio = value / 100;
                        // Each report restarts the ease from the bar's current fraction, so rapid
                        // reports keep retargeting the same animation.
                        progressBar.animateTo(ratio, 1500, null);
                    }
                }
            }
        }
    }

    private void setReloadVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the reload view's layout space, as setWebViewVisible
        // does for the WebView.
        reloadView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public WebView getWebView() {
        return webView;
    }

    public void destroyWebView() {
        if (null != webView) {
            webView.destroy();
        }
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * WebView.pauseTimers and resumeTimers act on all WebViews in the process, not only this
     * panel's.
     */
    public void pauseTimers() {
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    public void resumeTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }


    /**
     * set webview settings
     */
    private void configureSettings(Context context) {
        UriMatcher matcher = new UriMatcher(-1);
        matcher.addURI("detail", "comicid", 1000);
        matcher.addURI("bookcatagry", "catagryId/#", 2000);
        matcher.addURI("reader", "comicid", 3000);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Compatibility mode lets some insecure subresources load on secure pages.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setBlockNetworkImage(false);
        // Pages are not served from the HTTP cache; stored files are reused only through the
        // offline interceptor.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The app marker and version are appended to the default user agent, with 0.0.0 when the
        // package info cannot be read.
        String ua = webView.getSettings().getUserAgentString();
        PackageInfo pi = PrivacyApi.getPhPkgInfo(context, "com.iqiyi.acg", 0);
        String appVersion = (pi != null) ? pi.versionName : "0.0.0";
        webView.getSettings().setUserAgentString(ua + "; iqiyi_acg iqiyiAcg iqiyiAcgVersion/" + appVersion);

        // Devices matched by the DeviceUtils legacy check get software rendering; a failure there
        // is only printed, and the settings above stay applied.
        if (DeviceUtils.isSamsungLegacyDevice()) {
            try {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }


    public boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    /**
     * Needs rootView already inflated, as initView does before calling this.
     */
    private void initWebView(Context context) {
        webView = (WebView) rootView.findViewById(R.id.webView);
        configureSettings(context);
        setupWebViewClient();
        setupWebChromeClient();
    }

    private void setWebViewVisible(boolean visible) {
        webView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Set by onReceivedError and cleared on each page start. It decides whether the WebView
     * or the reload view is shown at 100% progress.
     */
    private boolean hasLoadError;

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AcgLog2.warn(TAG, "onPageFinished ...... ,url " + url);
                // Reports the back-history state and the page title, or a fixed default title when
                // the page has none.
                if (callback != null && webView != null) {
                    callback.onPageFinished2(webView.canGoBack(), url);
                    callback.setTitle(TextUtils.isEmpty(webView.getTitle()) ? "星河漫画" : webView.getTitle());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AcgLog2.warn(TAG, "onPageStarted ...... ,url " + url);
                // Clearing the error before restarting progress keeps a failure on the previous
                // page from hiding this one at 100 percent.
                hasLoadError = false;
                startProgressTimeout();
                if (callback != null && webView != null) {
                    callback.onPageStarted2(webView.canGoBack(), url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The flag makes onProgressChanged keep the reload view up when progress later
                // reaches 100.
                hasLoadError = true;
                setReloadVisible(true);
                setWebViewVisible(false);
                AcgLog2.warn(TAG, "onReceivedError ...... ,errorCode " + errorCode);
            }

            @Nullable
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                AcgLog2.warn(TAG, "shouldInterceptRequest ...... ,request ");
                Uri requestUrl = request.getUrl();
                // The local interceptor gets the panel's WebView and only the URL; a non-null
                // response replaces the network load.
                WebResourceResponse resourceResponse = offlineHandler.shouldInterceptRequest(webView, requestUrl);
                if (resourceResponse != null) {
                    return resourceResponse;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                AcgLog2.warn(TAG, "shouldOverrideUrlLoading ......，url ==== " + url);

                // The interceptor's answer is returned unchanged: true means the host handles the
                // URL and the WebView does not load it.
                if (urlInterceptor != null) {
                    return urlInterceptor.shouldOverrideUrl(view, url);
                }

                return false;
            }

        });
    }

    /**
     * Static, so it holds the accept types of the latest chooser opened by any panel, formatted by
     * Arrays.toString.
     */
    public static String lastChooserInfo = "";

    private void setupWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public Bitmap getDefaultVideoPoster() {
                AcgLog2.warn(TAG, "getDefaultVideoPoster");
                Bitmap result = null;
                try {
                    result = super.getDefaultVideoPoster();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    try {
                        result = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_default_image_4_3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (result == null) {
                    result = Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8);
                }
                return result;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AcgLog2.warn(TAG, "onJsAlert");

                AlertDialog.Builder localBuilder = new AlertDialog.Builder(getContext())
                        .setTitle("Alert").setMessage(message)
                        .setPositiveButton("ok", (DialogInterface.OnClickListener) (dialog, which) -> result.confirm());
                localBuilder.setCancelable(false);
                localBuilder.create();
                localBuilder.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                AcgLog2.warn(TAG, "onProgressChanged: newProgress =" + newProgress);
                // At full progress the error flag decides which of the WebView and the reload view
                // is shown; the bar is updated for every report either way.
                if (newProgress >= 100) {
                    if (!hasLoadError) {
                        setReloadVisible(false);
                        setWebViewVisible(true);
                        AcgLog2.debug(TAG, "onProgressChanged 100% = " + view.getTitle());
                    } else {
                        setReloadVisible(true);
                        setWebViewVisible(false);
                    }
                }
                updateProgress(newProgress);
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, pageTitle);
                AcgLog2.warn(TAG, "onReceivedTitle: webTitle =" + title);
                if (callback != null && webView != null) {
                    // Empty titles are replaced by the same default used in onPageFinished.
                    callback.setTitle(TextUtils.isEmpty(title) ? "星河漫画" : title);
                }
            }



            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the request is handled; filePathCallback is
                // passed to the host to answer.
                lastChooserInfo = getFileChooserInfo(fileChooserParams);
                if (callback != null && webView != null) {
                    callback.showFileChooser(filePathCallback);
                }

                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {

                // Passes the single-file callback to the host; acceptType and capture are not
                // used.
                if (callback != null && webView != null) {
                    callback.openFileChooser2(uploadMsg);
                }
            }


        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private String getFileChooserInfo(WebChromeClient.FileChooserParams fileChooserParams) {
        // A null params object or null accept types yield the text null.
        String showFileChooserInfo = Arrays.toString(fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null);

        AcgLog2.warn(TAG, "onShowFileChooser = " + showFileChooserInfo);

        return showFileChooserInfo;
    }


    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void loadUrlWithTitle(String url, String title) {
        // The title is only stored here; the URL loads just as in loadUrl.
        this.pageTitle = title;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    private void initView(Context context) {
        // Inflating with this panel as root attaches the layout directly, so the find calls below
        // search it.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_webview_core, this);

        initProgressBar();
        initWebView(context);
        initReloadView();
        // The offline handler is created after the WebView clients, which is enough because no
        // page load has been started yet at this point.
        offlineDir = StorageCheckor.getInternalDataCacheDir(context, "web/h5offline").getAbsolutePath();
        offlineHandler = new LocalResourceInterceptor(offlineDir);
    }


}
