/*
 * Configures a WebView that page scripts can call into and that passes page events to an outside
 * callback. setupWebView has to run before any page loads: it clears the cache and builds the
 * settings, the script bridge and the offline interceptor, then installs the page and chrome
 * clients, which read jsInterface and h5OfflineHandler. Titles, scrolling, file choosing and load
 * events go to the WebViewCorePanel.WebViewCallback given to setCallBack, and each is skipped
 * while that is null. shouldOverrideUrlLoading inspects each navigation and either routes into app
 * screens, starts data preloads, or lets the WebView load the URL itself.
 */
package com.iqiyi.commonwidget.web;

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
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.WebInterface;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.web.view.WebViewCorePanel;
import com.iqiyi.acg.runtime.web.view.LocalResourceInterceptor;
import com.iqiyi.commonwidget.common.ViewPagerWebView;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.iqiyi.dataloader.preloader.beans.ComicParamBean;
import com.iqiyi.dataloader.preloader.beans.LightningParamBean;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageVersions;

import java.io.File;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.storage.StorageCheckor;

public class CommonWebView extends ViewPagerWebView implements WebInterface.WebViewCallback {

    /**
     * Receiver of page events; may stay null, in which case every forwarding call below does
     * nothing.
     */
    private WebViewCorePanel.WebViewCallback callback;
    /**
     * Serves requests from the offline directory; created in initSettings, which must run before
     * any request reaches shouldInterceptRequest.
     */
    private LocalResourceInterceptor h5OfflineHandler;
    /**
     * Bridge object exposed to page scripts; it is told each page URL as loading starts and is
     * asked whether the current page may use router targets.
     */
    private WebInterface jsInterface;

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initSettings() {
        // Offline resources live under web/h5offline in the app's internal cache directory, and
        // the interceptor resolves requests against this absolute path.
        File filesDir = StorageCheckor.getInternalDataCacheDir(AppGlobals.appContext, "web/h5offline");
        String h5offlinePath = filesDir.getAbsolutePath();
        h5OfflineHandler = new LocalResourceInterceptor(h5offlinePath);
        WebSettings webSettings = getSettings();

        //是否使用触屏模式
        webSettings.setLightTouchEnabled(true);
        //是否使用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //渲染优先级 > NORMAL
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //阻止加载网络图片 false
        webSettings.setBlockNetworkImage(false);
        //设置使用Web缓存的优先级 默认不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //存储是否有效(webstorage机制)
        webSettings.setDomStorageEnabled(false);
        //是否允许在webview中访问文件
        webSettings.setAllowFileAccess(true);
        //处理缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);


        // Appends an app marker and the version name to the default agent, giving '...; iqiyi_acg
        // iqiyiAcg iqiyiAcgVersion/<versionName>', so pages can tell they run inside this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + "; iqiyi_acg iqiyiAcg iqiyiAcgVersion/" + PackageVersions.getVersionName(AppGlobals.appContext));

        jsInterface = new WebInterface(getContext(), this);
        // Only a LifecycleOwner host (such as an AppCompat activity) registers the bridge as a
        // lifecycle observer; other contexts skip it.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(jsInterface);
        }
        // One bridge instance is registered under two names, so scripts using either name reach
        // the same object and its state.
        this.addJavascriptInterface(jsInterface, "iqiyi_acg");
        this.addJavascriptInterface(jsInterface, "IqiyiJsBridge");

        //部分设备使用软件渲染
        if (DeviceUtils.isSamsungLegacyDevice()) {
            // A failure to switch to software rendering is caught, so this device-specific tweak
            // cannot stop the rest of setup.
            try {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The base view updates first, then the same offsets go to the callback.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) {
            callback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setCallBack(WebViewCorePanel.WebViewCallback callBack) {
        this.callback = callBack;
    }

    /**
     * Also reached from onReceivedTitle; an empty or null title is replaced with a fixed default
     * app title before it reaches the callback.
     */
    @Override
    public void setTitle(String title) {
        if (callback != null) {
            String finalTitle = TextUtils.isEmpty(title) ? "漫画乐园" : title;
            callback.setTitle(finalTitle);
        }
    }

    private void initChromeClient() {
        setWebChromeClient(new WebChromeClient() {

            //设置响应js 的Alert()函数
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Shows the page's alert in a dialog that cannot be cancelled, so result.confirm()
                // runs only from the ok button; returning true tells the WebView this alert is
                // handled here.
                AlertDialog.Builder b = new AlertDialog.Builder(getContext())
                        .setTitle("Alert")
                        .setMessage(message)
                        .setPositiveButton("ok", (dialog, which) -> result.confirm());
                b.setCancelable(false);
                b.create();
                b.show();

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }

            // Tries the default poster, then a bundled 4:3 placeholder, then a 10x10 ALPHA_8
            // bitmap, so a non-null bitmap is returned even when both earlier steps fail.
            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap defaultPoster = null;
                try {
                    defaultPoster = super.getDefaultVideoPoster();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == defaultPoster) {
                    try {
                        defaultPoster = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_default_image_4_3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (defaultPoster == null) {//使用透明图
                    defaultPoster = Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8);
                }
                return defaultPoster;
            }

            // Returns true whether or not a callback is set; when one is set it receives
            // filePathCallback to deliver the chosen URIs.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback
                    , FileChooserParams fileChooserParams) {
                if (callback != null) {
                    callback.showFileChooser(filePathCallback);
                }
                return true;
            }

            // 旧版文件选择回调
            public void openFileChooser(ValueCallback<Uri> mUploadMessage,
                                        String acceptType, String capture) {
                if (callback != null) {
                    callback.openFileChooser2(mUploadMessage);
                }
            }

        });
    }

    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                jsInterface.setPageUrl(url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (callback != null) {
                    // Every finished load is reported with false as the first argument.
                    callback.onPageFinished2(false, url);
                }
            }

            // This older four-argument error callback turns any load error into setLoading(true)
            // on the callback.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (callback != null) {
                    callback.setLoading(true);
                }
            }

            @Nullable
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();

                WebResourceResponse response = h5OfflineHandler.shouldInterceptRequest(view, uri);
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(view, request);
            }

            // Checks in order: a 'target' query parameter on a page that passes isTrustedPage goes
            // to ActionManager; the comic scheme opens detail or reader screens; the intent scheme
            // is parsed for a target extra; anything else returns false so the WebView loads it.
            // Returning true stops the WebView from loading the URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String routerTarget = uri.getQueryParameter("target");
                // Only a trusted page may open the app's screens.
                boolean trustedPage = jsInterface.isTrustedPage(view.getUrl());

                if (StringUtils.isNotEmpty(routerTarget) && trustedPage) {
                    ActionManager.getInstance().execRouter(getContext(), ClickEventBean.createClickEventBean(uri, routerTarget));
                    return true;
                }
                else if (TextUtils.equals("comic", scheme)) {
                    String target = uri.getAuthority();
                    String comicId = uri.getQueryParameter("comicid");
                    // A comic URL without authority or comicid is left to the WebView; an
                    // authority other than detail or reader falls through to the final return
                    // false.
                    if (TextUtils.isEmpty(target) || TextUtils.isEmpty(comicId)) {
                        return false;
                    }
                    if ("detail".equals(target)) {
                        Bundle params = new Bundle();
                        params.putString("comicId", comicId);
                        return Router.route(getContext(), "comic_detail", params);
                    } else if ("reader".equals(target)) {
                        String episodeId = uri.getQueryParameter("episodeid");
                        Bundle params = new Bundle();
                        params.putString("comicId", comicId);
                        params.putString("episodeId", TextUtils.isEmpty(episodeId) ? "" : episodeId);
                        return Router.route(getContext(), "comic_reader", params);
                    }
                } else if (TextUtils.equals("intent", scheme)) {
                    try {
                        // Every intent URL is consumed with true, even when parsing fails, so the
                        // WebView never tries to load it as a page.
                        Intent schemeIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (schemeIntent != null) {
                            String target = schemeIntent.getStringExtra("target");
                            AcgLog2.warn("WebViewActivity", "target is: " + target);
                            // 'preload' runs without the page check; other targets need a page
                            // passing isTrustedPage, go first to the fixed table in
                            // routeIntentTarget, and only names it does not know are routed
                            // generically with the intent's extras.
                            if ("preload".equals(target)) {
                                handlePreload(schemeIntent);
                            } else if (target != null && trustedPage && !routeIntentTarget(target, schemeIntent)) {
                                Router.route(view.getContext(), target, schemeIntent.getExtras());
                            }
                        }
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    //通过loadUrl执行javascript
    @Override
    public void invokeJS(String js) {
        loadUrl(js);
    }

    @Override
    public void loadJS(String javascript) {
        //javascript为js里的方法，可以为拼接的字符串，如："javascript:callJS()"
        evaluateJavascript(javascript, value -> {
            //js方法的返回值
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers applies to every WebView in the process, not only this one.
        resumeTimers();
    }

    public void setupWebView() {
        // clearCache(true) also removes disk files; initSettings must come before the clients
        // because they use the objects it creates.
        clearCache(true);
        initSettings();
        initWebViewClient();
        initChromeClient();
    }

    /** The same setup as setupWebView, under the name the community page calls. */
    public void initCommonSettings() {
        setupWebView();
    }

    /**
     * Maps known targets to fixed routes and returns true; unknown ones return false so the caller
     * routes them generically. 'my_coupon' routes under a different name, and 'invite' starts
     * login instead when no user is logged in, still returning true.
     */
    private boolean routeIntentTarget(String target, Intent intent) {
        boolean result = true;
        switch (target) {
            case "my_coupon":
                Router.route(getContext(), "TARGET_RN_MINE_COUPON", null);
                break;
            case "my_fun":
                Router.route(getContext(), "my_fun", null);
                break;
            case "energy_station":
                Router.route(getContext(), "energy_station", null);
                break;
            case "task_center":
                Router.route(getContext(), "task_center", null);
                break;
            case "invite":
                if (UserInfoModule.isLogin()) {
                    Router.route(getContext(), "invite", null);
                } else {
                    UserInfoModule.login(getContext());
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    //preload:
    // [{"target": "comic_detail", "params":{"comicId":"71117"}},
    // {"target":"video_detail", "params": {"QIPU_ID": "18737967103"}},
    // {"target": "community_detail", "params": {"FEED_ID": "12736738484"}},
    // {"target": "novel_detail", "params": {"bookId": "7602890700"}}]

    private void handlePreload(Intent schemeIntent) {
        try {
            String preloadParams = schemeIntent.getStringExtra("preloadParams");
            if (preloadParams == null) {
                return;
            }
            JSONArray jsonArray = new JSONArray(preloadParams);
            AcgLog2.debug("WebView", "intercept preLoad ---- count = " + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String preType = jsonObject.getString("target");
                // getString returns the params value as text, so an object value or a JSON string
                // both parse here.
                JSONObject params = new JSONObject(jsonObject.getString("params"));
                String id = "";
                // Unknown target types dispatch nothing and are logged with an empty id.
                switch (preType) {
                    case "comic_detail":
                        id = params.getString("comicId");
                        if (!TextUtils.isEmpty(id)) {
                            PreloadManager.dispatch("comic", new ComicParamBean(id).toJson());
                        }
                        break;
                    case "video_detail":
                        id = params.getString("QIPU_ID");
                        if (!TextUtils.isEmpty(id)) {
                            PreloadManager.dispatch("preload_video", id);
                        }
                        break;
                    case "community_detail":
                        id = params.getString("FEED_ID");
                        // This case dispatches without the empty-id check that the other cases
                        // have.
                        PreloadManager.dispatch("preload_community", id);
                        break;
                    case "novel_detail":
                        id = params.getString("bookId");
                        if (!TextUtils.isEmpty(id)) {
                            PreloadManager.dispatch("lightning", new LightningParamBean(id).toJson());
                        }
                        break;
                }
                AcgLog2.debug("WebView", "intercept preLoad ---- preType = " + preType + ", id = " + id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
