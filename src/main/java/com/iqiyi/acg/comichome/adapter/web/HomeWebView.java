/*
 * Sets up a WebView for the home screen. init clears the cache, then installs settings, a
 * WebViewClient and a WebChromeClient, and it must run before any page loads because initSettings
 * creates the offline interceptor and the JS bridge that the client callbacks read. Resource
 * requests go first to the offline-package interceptor. Link clicks become native navigation
 * through ActionManager or Router, or become data preloads. Page finish, load errors, scroll
 * changes, titles and file-chooser requests go to the WebViewCallback given to setCallBack, each
 * behind a null check, and as a WebInterface.JsInvoker the view also runs script sent by the
 * bridge.
 */
package com.iqiyi.acg.comichome.adapter.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.WebInterface;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.web.view.WebViewCorePanel;
import com.iqiyi.acg.runtime.web.view.OfflineResourceInterceptor;
import com.iqiyi.commonwidget.common.ViewPagerWebView;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.iqiyi.dataloader.preloader.beans.ComicParamBean;
import com.iqiyi.dataloader.preloader.beans.LightningParamBean;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.AppVersionUtils;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.storage.StorageCheckor;

public class HomeWebView extends ViewPagerWebView implements WebInterface.JsInvoker {

    /**
     * Optional host listener; every forward checks it for null, so events are simply dropped until
     * setCallBack is called.
     */
    private WebViewCorePanel.WebViewCallback callback;
    /**
     * Built in initSettings from the app's internal cache dir and read on every resource request,
     * so init has to run before a page loads.
     */
    private OfflineResourceInterceptor offlineInterceptor;
    /**
     * Bridge object exposed to page scripts; it also answers isTrustedPage and is told each page
     * URL as loading starts.
     */
    private WebInterface webInterface;

    public HomeWebView(Context context) {
        super(context);
    }

    public HomeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * clearCache(true) also deletes the on-disk cache files; the clients installed after
     * initSettings depend on the interceptor and bridge it creates.
     */
    public void init() {
        clearCache(true);
        initSettings();
        initWebViewClient();
        initChromeClient();
    }

    private void initChromeClient() {
        //重写webChromeClient，用于自定义alert
        setWebChromeClient(new WebChromeClient() {

            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Falls back in three steps: the platform poster, then a bundled 4:3 placeholder,
                // then a blank 10x10 ALPHA_8 bitmap, so a non-null bitmap is returned even if both
                // earlier lookups throw.
                Bitmap bitmap = null;
                try {
                    bitmap = super.getDefaultVideoPoster();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    try {
                        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_default_image_4_3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8);
                }
                return bitmap;
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message,
                                     JsResult jsResult) {
                // Shows a non-cancelable dialog and returns true so the WebView skips its own
                // alert UI; the page's alert call completes only when the ok button calls
                // jsResult.confirm().
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setTitle("Alert")
                        .setMessage(message)
                        .setPositiveButton("ok",
                                (dialogInterface, i) -> jsResult.confirm());

                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Sends the page title through setTitle, which swaps an empty title for a fixed
                // default.
                setTitle(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Passes the file-picker result callback to the host, and returning true tells the
                // WebView the request is being handled.
                if (callback != null) {
                    callback.onShowFileChooser(filePathCallback);
                }
                return true;
            }


            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                if (callback != null) {
                    callback.openFileChooser(uploadMsg);
                }
            }

        });
    }


    /**
     * 处理webView错误问题
     */
    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Nullable
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // A non-null response from the offline package is served in place of the network
                // request; null falls through to normal loading.
                Uri url = request.getUrl();
                //  （1）拦截&加载本地离线包资源
                WebResourceResponse rs = offlineInterceptor.intercept(webView, url);
                if (rs != null) {
                    return rs;
                }

                return super.shouldInterceptRequest(webView, request);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String target = uri.getQueryParameter("target");
                // Only a trusted page may open the app's screens.
                boolean trustedPage = webInterface.isTrustedPage(view.getUrl());
                if (StringUtils.isNotEmpty(target) && trustedPage) {
                    ActionManager.getInstance().execRouter(getContext(), ClickEventBean.createClickEventBean(uri, target));
                    return true;
                }
                if (TextUtils.equals("comic", scheme)) {
                    String authority = uri.getAuthority();
                    String comicId = uri.getQueryParameter("comicid");
                    // A comic URL missing its authority or comicid goes back to the WebView, as
                    // does any authority other than detail or reader.
                    if (TextUtils.isEmpty(authority) || TextUtils.isEmpty(comicId)) {
                        return false;
                    }

                    if ("detail".equals(authority)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("comicId", comicId);
                        return Router.navigate(getContext(), "comic_detail", bundle);
                    } else if ("reader".equals(authority)) {
                        String episodeId = uri.getQueryParameter("episodeid");
                        Bundle bundle = new Bundle();
                        bundle.putString("comicId", comicId);
                        bundle.putString("episodeId", TextUtils.isEmpty(episodeId) ? "" : episodeId);
                        return Router.navigate(getContext(), "comic_reader", bundle);
                    }
                } else if (TextUtils.equals("intent", scheme)) {
                    //  处理预加载
                    try {
                        // Any intent: URL is consumed by returning true, even when parsing throws,
                        // so the WebView never tries to load it as a page.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent == null) {
                            return true;
                        }

                        String target1 = intent.getStringExtra("target");
                        LogUtils.debug("WebViewActivity", "target is: " + target1);
                        // A preload target is accepted from any page, but other targets only when
                        // isTrustedPage approved the current page; names that handleTarget does
                        // not know go to Router with the intent's extras.
                        if ("preload".equals(target1)) {
                            //  分哪些类型的进行预加载
                            preloadFromIntent(intent);
                        } else if (target1 != null && trustedPage) {
                            if (!handleTarget(target1, intent)) {
                                Router.navigate(view.getContext(), target1, intent.getExtras());
                            }
                        }
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                if (callback != null) {
                    // Reports the failure to the host as onLoadError(true).
                    callback.onLoadError(true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (callback != null) {
                    // Always passes false as the first argument, whether or not an error was
                    // reported earlier for this load.
                    callback.onPageLoadFinished(false, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps the bridge's page URL current from the moment each page starts loading.
                webInterface.setPageUrl(url);
            }
        });
    }

    // 处理了一些原生跳转
    private boolean handleTarget(String target, Intent intent) {
        // Returns true for five fixed target names after routing them, with invite sending a
        // logged-out user to login instead; my_coupon routes under a different key, and false
        // makes the caller route the raw target itself.
        switch (target) {
            case "energy_station":
                Router.navigate(getContext(), "energy_station", null);
                return true;
            case "task_center":
                Router.navigate(getContext(), "task_center", null);
                return true;
            case "invite":
                if (UserInfoModule.isLogin()) {
                    Router.navigate(getContext(), "invite", null);
                } else {
                    UserInfoModule.toLogin(getContext());
                }

                return true;
            case "my_fun":
                Router.navigate(getContext(), "my_fun", null);
                return true;
            case "my_coupon":
                Router.navigate(getContext(),
                        "TARGET_RN_MINE_COUPON", null);
                return true;
        }
        return false;
    }

    /**
     * preloadParams is a JSON array whose objects name a page type in "target" and carry "params"
     * as a JSON string, which is parsed a second time. Each known type reads its own id key and
     * starts a preload, and unknown types are only logged. A JSONException, such as a missing key,
     * ends the whole loop, so later entries are skipped. For example,
     * [{"target":"comic_detail","params":"{\"comicId\":\"5\"}"}] preloads comic 5.
     */
    private void preloadFromIntent(Intent intent) {
        try {
            String preloadParams = intent.getStringExtra("preloadParams");
            if (preloadParams == null) {
                return;
            }
            JSONArray params = new JSONArray(preloadParams);
            LogUtils.info("WebView", "intercept preLoad ---- count = " + params.length());
            for (int i = 0; i < params.length(); i++) {
                JSONObject o = params.getJSONObject(i);
                String preType = o.getString("target");
                JSONObject params1 = new JSONObject(o.getString("params"));
                String preId = "";
                switch (preType) {
                    case "novel_detail":
                        preId = params1.getString("bookId");
                        if (!TextUtils.isEmpty(preId)) {
                            PreloadManager.preload("lightning", new LightningParamBean(preId).toJson());
                        }
                        break;
                    case "comic_detail":
                        preId = params1.getString("comicId");
                        if (!TextUtils.isEmpty(preId)) {
                            PreloadManager.preload("comic", new ComicParamBean(preId).toJson());
                        }
                        break;
                    case "video_detail":
                        preId = params1.getString("QIPU_ID");
                        if (!TextUtils.isEmpty(preId)) {
                            PreloadManager.preload("preload_video", preId);
                        }
                        break;
                    case "community_detail":
                        preId = params1.getString("FEED_ID");
                        PreloadManager.preload("preload_community", preId);
                        break;
                    default:
                        break;
                }
                LogUtils.info("WebView", "intercept preLoad ---- preType = " + preType + ", id = " + preId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initSettings() {
        // Offline package files are looked up under web/h5offline in the app's internal cache dir.
        String offlineDir = StorageCheckor.getInternalDataCacheDir(AppContextHolder.appContext, "web/h5offline").getAbsolutePath();
        offlineInterceptor = new OfflineResourceInterceptor(offlineDir);

        WebSettings webSettings = getSettings();
        webSettings.setLightTouchEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        // LOAD_NO_CACHE sends every load to the network unless the offline interceptor answers it
        // first.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(false);
        webSettings.setAllowFileAccess(true);

        // Keeps the platform user agent and appends two app markers and the app's version name.
        String u = webSettings.getUserAgentString();
        //在UA中加入iqiyi_acg标识
        StringBuilder stringBuilder = new StringBuilder(u);
        stringBuilder.append("; iqiyi_acg");
        stringBuilder.append(" iqiyiAcg");
        stringBuilder.append(" iqiyiAcgVersion/").append(AppVersionUtils.getVersionName(AppContextHolder.appContext));
        String ua = stringBuilder.toString();
        webSettings.setUserAgentString(ua);
        //注册js桥对象 iqiyi_acg 与 IqiyiJsBridge
        webInterface = new WebInterface(getContext(), this);
        // The bridge observes the host's lifecycle only when the context is a LifecycleOwner, and
        // the same object is exposed to scripts under two names.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(webInterface);
        }
        addJavascriptInterface(webInterface, "iqiyi_acg");
        addJavascriptInterface(webInterface, "IqiyiJsBridge");

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Devices flagged by DeviceUtils render this view in a software layer; if that call
        // throws, the error is logged and the layer type is left as it was.
        if (DeviceUtils.shouldUseSoftwareLayer()) {
            try {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setCallBack(WebViewCorePanel.WebViewCallback callBack) {
        this.callback = callBack;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) {
            callback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes JavaScript timers after the base resume; resumeTimers applies to every WebView
        // in the process, not only this one.
        resumeTimers();
    }

    @Override
    public void setTitle(String title) {
        if (callback != null) {
            // Empty titles become a fixed app name; without a callback the title is dropped.
            title = TextUtils.isEmpty(title) ? "动漫乐园" : title;
            callback.setTitle(title);
        }
    }

    @Override
    public void loadJS(String js) {
        // Runs the script asynchronously and ignores whatever value it returns.
        evaluateJavascript(js, value -> {
            //function 无需返回
        });
    }

    @Override
    public void invokeJS(String methodCall) {
        // Runs the call by loading it as a URL, so methodCall must be a loadable URL, such as a
        // javascript: URL, for it to run as script.
        loadUrl(methodCall);
    }
}
