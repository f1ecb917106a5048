/*
 * Routes an Android WebView's navigation, resource requests, page lifecycle and SSL errors through
 * one client, with an optional hook object for host-specific handling. Navigation is filtered by a
 * scheme allow-list: browser schemes stay in the WebView and other allowed schemes are sent out as
 * view intents. Plain http hosts may be swapped for resolved IPs. Resource requests are answered,
 * in order, by a bundled bridge script, an HTTPS rewrite on OEM builds, the hook, and then offline
 * files found through a URL-to-path map. Page start and finish reset and finalise the owning
 * view's progress, error layout and trace span, and finish can also inject a JS error and timing
 * collector.
 */
package org.velreren.basecore.widget.commonwebview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageVersions;
import com.velreren.baselib.utils.PageTraceUtils;
import com.velreren.video.QYApmAdapter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.dns.DnsHelper;
import org.velreren.basecore.widget.commonwebview.dns.HttpsDomainHelper;
import org.velreren.basecore.widget.commonwebview.resclient.ResMap;
import org.velreren.basecore.widget.commonwebview.webviewutils.CommonOldWebViewHelper;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.constants.AppConstants;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.webview.R;

/**
 * Keeps a reference to the owning view and reads its redirect and debug state while loading. At
 * most one hook object receives callbacks after the built-in handling.
 */
@Deprecated
public class CustomWebViewClient extends WebViewClient {

    /**
     * Log tag used by the instance methods and by the static helpers.
     */
    private static String TAG = "CustomWebViewClient";

    /**
     * Preference key in the "webview_sp" file. HTML files are replaced from the offline map only
     * when this key holds "1", and its default is "0".
     */
    public static final String ENABLEHTMLREPLACE = "ENABLE_HTML_REPLACE";
    /**
     * Preference key that turns offline resource replacement on. Any value other than "0" enables
     * it, and the default "1" means it is on.
     */
    public static final String ENABLEH5OFFLINE = "ENABLE_H5_OFFLINE";
    /**
     * Preference key for extra allowed schemes, read exactly as written, including its leading
     * space.
     */
    public static final String APP_WHITE_LIST = " APP_WHITE_LIST";
    private static final String YOUKUVIDEONEW = "scheme=youku";
    private static final String TOUTIAO_URL = "http://m.toutiao.iqiyi.com/top_";

    /**
     * Activity class name used as the trace key in onPageStarted and onPageFinished. It stays
     * empty when the context is not an Activity.
     */
    private String className = "";
    private Context context;
    private IBaseWebViewClient iBaseWebViewClient;
    /**
     * Schemes that shouldOverrideUrlLoading lets through. A URL whose scheme is missing from this
     * set is swallowed.
     */
    private Set<String> allowList = new HashSet<String>();
    /**
     * Allowed schemes that stay inside the WebView. Every other allowed scheme is handed to an
     * external activity.
     */
    private List<String> browserList = new ArrayList<String>();
    /**
     * Maps URI-encoded resource keys to local file paths. It is replaced by the shared ResMap
     * instance in initData.
     */
    private HashMap<String, String> resMap = new HashMap<>();
    private CommonWebViewNew commonWebViewNew;

    /**
     * Static, so it holds the preference value read during the most recent SSL error across all
     * instances.
     */
    public static boolean NEED_SHOW_SSL = false;

    /**
     * initData runs last because it reads preferences through context, which must already be set.
     */
    public CustomWebViewClient(@NonNull Context context, @NonNull CommonWebViewNew commonWebViewNew) {
        this.context = context;
        if (context instanceof Activity){
            className = ((Activity) context).getLocalClassName();
        }
        this.commonWebViewNew = commonWebViewNew;
        initData();
    }

    /**
     * Counts as a redirect only when the URL equals the owner's last page URL and the owner also
     * reports that a redirect may be happening.
     */
    private boolean checkRedirect(String url) {
        return url.equals(commonWebViewNew.lastPagerUrl)
                && commonWebViewNew.maybeReDirect();
    }

    // 额外的白名单scheme配置存放在sp里，以逗号分隔，sp的tag是"webview_sp"
    private String[] getAppWhiteList() {
        // Reads a comma-separated list, for example "a,b" becomes ["a","b"]. Entries are not
        // trimmed, and trailing empty entries are dropped by split.
        String appWhiteList = SharedPreferencesFactory.get(context.getApplicationContext(), APP_WHITE_LIST, "", "webview_sp");
        if (StringUtils.isEmpty(appWhiteList)) {
            return new String[0];
        }
        return appWhiteList.split(",");
    }

    /**
     * Fills both scheme lists and loads the offline map. It is called once, from the constructor.
     */
    private void initData() {
        allowList.add("http");
        allowList.add("https");
        allowList.add("about");
        allowList.add("javascript");
        allowList.add("iqiyi");
        allowList.add("wtai");
        allowList.add("tel");
        allowList.add("iqiyi-phone");
        allowList.add("video");
        allowList.add("qiyimobile");
        allowList.add("qiyinb");
        allowList.add("pps_upload");
        allowList.add("pps_scanfile_pad");
        allowList.add("ppsplay");
        allowList.add("qiyiplug");
        allowList.add("rtsp");
        allowList.add("mms");
        allowList.add("content");
        allowList.add("file");
        allowList.add("ftp");
        allowList.add("tencent206978");
        allowList.add("intent");
        allowList.add("ctrip");
        allowList.add("weixin");
        allowList.add("alipays");
        allowList.add("alipay");

        // Schemes from preferences are added to the allow-list but not to browserList, so they
        // always leave the WebView.
        String[] appWhiteLists = getAppWhiteList();
        if (appWhiteLists.length > 0) {
            allowList.addAll(Arrays.asList(appWhiteLists));
        }

        browserList.add("http");
        browserList.add("https");
        browserList.add("about");
        browserList.add("javascript");

        resMap = ResMap.getInstance().getResMap();
    }

    /**
     * Lets callers allow more schemes after construction. The new scheme takes effect on the next
     * navigation.
     */
    public void addAllowList(String item) {
        if (allowList == null) {
            allowList = new HashSet<>();
        }
        allowList.add(item);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        WebResourceResponse response = replaceJS(s);
        if (response != null) {
            return response;
        }
        // 通过sharedpreferences的值来判断是否开启离线资源
        boolean openResReplace = !"0".equals(SharedPreferencesFactory.get(context.getApplicationContext(), ENABLEH5OFFLINE, "1","webview_sp"));
        if (openResReplace) {
            WebResourceResponse response1 = replaceResourceWithLocal(Uri.parse(s));
            // A response with a null stream means opening the file failed. That case falls through
            // to default loading.
            if (response1 != null && response1.getData() != null) {
                if (commonWebViewNew.isDebugModel() && DebugLog.isDebug()) {
                    // The toast is posted to the view because request interception does not run on
                    // the UI thread.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            QYWebViewUtils.defaultLongTimeToast(webView.getContext(),"替换离线资源成功!\nurl = " + s);
                        }
                    });
                }
                return response1;
            }
        }
        return super.shouldInterceptRequest(webView, s);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static WebResourceResponse injectWebResponse(WebView view, WebResourceRequest request) {
        final Uri uri = request.getUrl();
        if(uri == null){
            return null;
        }
        String url = uri.toString();
        if(url.contains("msg.video.velreren.com") || url.contains("msg.71.am")){
            String httpsUrl = HttpsDomainHelper.replaceToHttps(url);
            Request<String> httpRequest = new Request.Builder<String>().method(Request.Method.GET).url(httpsUrl).build(String.class);
            Response<String> response = httpRequest.execute();
            if (response != null && response.result != null) {
                String res = response.result != null ? String.valueOf(response.result) : "";
                // getBytes() uses the platform default charset, while the response declares UTF-8.
                InputStream responseInputStream = new ByteArrayInputStream(res.getBytes());
                return new WebResourceResponse("*/*", "UTF-8", responseInputStream);
            }
        }
        return null;
    }

    /**
     * True only when the URI's host is a key in the HTTPS domain map. A null URI, or a URI with no
     * host match, gives false.
     */
    public static boolean shouldReplaceHostToHttps(Uri uri){
        DebugLog.d(TAG, "shouldReplaceHostToHttps： ", uri);
        if(uri == null){
            return false;
        }
        return HttpsDomainHelper.getInstance().getDomainListMap().containsKey(uri.getHost());
    }


    /**
     * Builds a lookup key from the scheme, the host (with port when present) and the path,
     * dropping the query and fragment. For example, host h on port 8080 with path /a/b.js and
     * query x=1 gives a key whose authority is "h:8080" and whose path is "/a/b.js". The key is
     * URI-encoded before the map lookup.
     */
    private WebResourceResponse replaceResourceWithLocal(Uri uri) {
        String key = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getPort() != -1 ? uri.getHost() + ":" + uri.getPort() : uri.getHost()).path(uri.getPath()).build().toString();
        InputStream input;
        // An empty or null map means no offline resources are available at all.
        if (resMap != null && resMap.size() != 0) {
            String localPath = resMap.get(Uri.encode(key));
            if (TextUtils.isEmpty(localPath)) {
                return null;
            } else {
                File file = new File(localPath);
                // A missing or zero-length file is treated the same as having no entry.
                if (!file.exists() || file.length() <= 0) {
                    return null;
                }
            }
            WebResourceResponse response = null;
            // The suffix tests do not look for a dot, so any key ending in these letters matches.
            // Other types, such as png, return null.
            if (key.endsWith("js")) {
                try {
                    input = new FileInputStream(localPath);
                } catch (FileNotFoundException e) {
                    input = null;
                    e.printStackTrace();
                }
                response = new WebResourceResponse("application/x-javascript", "UTF-8", input);
            } else if (key.endsWith("css")) {
                try {
                    input = new FileInputStream(localPath);
                } catch (FileNotFoundException e) {
                    input = null;
                    e.printStackTrace();
                }
                response = new WebResourceResponse("text/css", "UTF-8", input);
            } else if (key.endsWith("jpg") || key.endsWith("jpeg")) {
                try {
                    input = new FileInputStream(localPath);
                } catch (FileNotFoundException e) {
                    input = null;
                    e.printStackTrace();
                }
                response = new WebResourceResponse("image/jpeg", "UTF-8", input);
            } else if (key.endsWith("html")) {
                // HTML is replaced only when the preference allows it. Otherwise response stays
                // null and the page loads from the network.
                String htmlReplace = SharedPreferencesFactory.get(context.getApplicationContext(), ENABLEHTMLREPLACE, "0","webview_sp");
                if ("1".equals(htmlReplace)) {
                    //如果sharedpreferences上面写了要替换html，那么再进行替换
                    try {
                        input = new FileInputStream(localPath);
                    } catch (FileNotFoundException e) {
                        input = null;
                        e.printStackTrace();
                    }
                    response = new WebResourceResponse("text/html", "UTF-8", input);
                }
            }
            return response;
        } else
            return null;


    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        DebugLog.log(TAG, "shouldOverrideUrlLoading: ", url);
        if (checkRedirect(url)){
            commonWebViewNew.handleRedirect();
            return true;
        }
        final Uri uri = Uri.parse(url);
        // A relative or scheme-less URL has a null scheme. The set does not contain null, so such
        // URLs are blocked.
        if (!allowList.contains(uri.getScheme())) {
            DebugLog.log(TAG, "not allowed scheme: ", url);
            return true;
        }

        // Runs before the hook so that the owner's injection state follows every allowed URL.
        commonWebViewNew.judgeUrlCanInjectJS(url);
        if (commonWebViewNew.gotoNativePlayer(url)){
            return true;
        }
        if (iBaseWebViewClient != null) {
            // The hook's urlLoading runs only after the allow-list and native-player checks. When
            // it returns false, the built-in handling continues.
            if (iBaseWebViewClient.urlLoading(webView, url)) {
                return true;
            }
            DebugLog.log(TAG, "shouldOverrideUrlLoading execute the default method: ", url);
        }
        // An allowed scheme outside browserList always returns true here, whether or not an
        // activity was found.
        if (!browserList.contains(uri.getScheme())) {
            // 非浏览器scheme交给能处理的App打开
            Intent action = new Intent(Intent.ACTION_VIEW, uri);
            action.addCategory(Intent.CATEGORY_BROWSABLE);
            action.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            // Links of this form are pinned to this app's own package so that no other app
            // receives them.
            if (uri.toString().contains("iqiyi://mobile")) {
                action.setPackage(context.getPackageName());
            }
            // 启动其他组件可能抛出SecurityException
            if (null != action.resolveActivity(context.getPackageManager())) {
                try {
                    context.startActivity(action);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        String host = uri.getHost();
        // Without a host, for example with an "about" or "javascript" URL, the WebView loads the
        // URL itself.
        if (host == null) {
            return false;
        }
        String ip = DnsHelper.getInstance().getIp(host);
        if (ip != null) {
            // Only http URLs are rewritten. A null or empty IP leaves the URL to the WebView.
            if (!TextUtils.isEmpty(ip) && TextUtils.equals(uri.getScheme(), "http")) {
                DebugLog.log(TAG, "replace domain [", host, "]", " with ip: ", ip);
                // The host text is used as a regular expression, and its first match in the URL is
                // replaced.
                url = url.replaceFirst(host, ip);
                if(AppConstants.isOEM()){
                    url = HttpsDomainHelper.replaceToHttps(url);
                }
                // Loads the rewritten URL explicitly and returns true so that the original is not
                // loaded as well.
                webView.loadUrl(url);
                return true;
            }
        }
        return false;
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
        DebugLog.d(TAG, "onReceivedError in api 23 : error code = ", " = ", error.getErrorCode());
        if (!request.isForMainFrame()) {
            return;
        }
        // 主页面的错误才进行处理
        onReceivedError(webview, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        DebugLog.e(TAG, "onReceivedSslError : error code = ", error);
        boolean isNeed = SharedPreferencesFactory.get(context, "webview_ssl", false);
        NEED_SHOW_SSL = isNeed;
        if(isNeed) {
            final Dialog dialog = new Dialog(context, R.style.customdialog);
            View contentView = LayoutInflater.from(context).inflate(R.layout.webview_dialog, null);
            dialog.setContentView(contentView);
            dialog.show();
            final View btn_cancel = contentView.findViewById(R.id.cancel_btn);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
            View btn_ok = contentView.findViewById(R.id.confirm_btn);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.proceed();
                    dialog.dismiss();
                }
            });
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the key-up of Back is consumed. Other keys return false so that the
                    // dialog keeps its default handling.
                    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }else{
            handler.cancel();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (iBaseWebViewClient != null) {
            iBaseWebViewClient.loadResource(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

        // Closes the trace span opened in onPageStarted under the same class name.
        QYApmAdapter.traceLeave(webView, className);

        if (commonWebViewNew != null) {
            commonWebViewNew.setProgress(100);
            commonWebViewNew.showDebugModel();
        }
        if (webView == null) {
            return;
        }

        DebugLog.v(TAG, "onFinish, url=", url);
        // The collector is injected only when the owner asks to catch JS errors.
        boolean needInjectJSCollector = commonWebViewNew != null && commonWebViewNew.isCatchJSError();
        if (needInjectJSCollector) {
            // Sets window.onerror and reports navigation and resource timing through the
            // qyJsCollector bridge. Each bridge call is wrapped in a JS try, so a missing bridge
            // does not throw on the page.
            try {
                // 注入js错误与性能数据采集脚本
                webView.loadUrl("javascript:" +
                        "window.onerror = function(msg,script,line,col,error){" +
                        "try{window.qyJsCollector.jserror(msg,script,line,col,error.stack);}catch(e){}" +
                        "};" +
                        "try{window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing));}catch(e){}" +
                        "try{window.qyJsCollector.resourceTiming(window.location.href,JSON.stringify(window.performance.getEntries()));}catch(e){}");
            } catch (Throwable t) {
                DebugLog.e(TAG, "fail to add js collector. Ignore it.");
            }
        } else {
            DebugLog.d(TAG, "ad activity, don't add js exception collector");
        }
        if(iBaseWebViewClient != null) {
            iBaseWebViewClient.pageFinished(webView, url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        DebugLog.v(TAG, "OnPageStart ", url);

        PageTraceUtils.recordUrl(url);

        if (commonWebViewNew != null) {
            commonWebViewNew.setProgress(0);
            // Hides the error layout that onReceivedError may have shown for an earlier load.
            commonWebViewNew.setEmptyLayout(false);
            commonWebViewNew.clearWebViewShareItem();
            commonWebViewNew.initRightMenu();
            commonWebViewNew.setOriginView(url);
        }

        if (iBaseWebViewClient != null) {
            iBaseWebViewClient.pageStarted(webView, url, favicon);
        }
        QYApmAdapter.traceEnter(webView, className);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        DebugLog.e(TAG, "onReceivedError : error code", " = ", errorCode);

        if (commonWebViewNew != null) {
            commonWebViewNew.setProgress(100);
            commonWebViewNew.setEmptyLayout(true);
        }
        if(iBaseWebViewClient != null) {
            iBaseWebViewClient.receivedError(webView, errorCode, description, failingUrl);
        }
    }

    /**
     * Uses the same two-host test as injectWebResponse, so the two must be kept in step.
     */
    public static boolean shouldInjectWebResponse(Uri uri){
        if(uri == null) {
            return false;
        }
        return uri.toString().contains("msg.video.velreren.com") || uri.toString().contains("msg.71.am");
    }

    /**
     * Clears the hook's references to the owner and its context. The hook itself remains set on
     * this client.
     */
    public void destroy() {
        if (iBaseWebViewClient != null) {
            iBaseWebViewClient.setCommonWebViewNew(null);
            iBaseWebViewClient.setContext(null);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = replaceJS(request.getUrl().toString());
        if (response != null) {
            return response;
        }
        if(AppConstants.isOEM()){
            final Uri uri = request.getUrl();
            DebugLog.d(TAG, "shouldInterceptRequest 2: ", uri);
            if (shouldReplaceHostToHttps(uri)) {
                if(shouldInjectWebResponse(uri)){
                    // Message hosts are fetched directly. A null result lets the WebView load the
                    // original request.
                    return injectWebResponse(view, request);
                }else{
                    // Passes on a view of the request whose getUrl rewrites it to HTTPS. The other
                    // accessors delegate to the original request.
                    return super.shouldInterceptRequest(view, new WebResourceRequest() {
                        @Override
                        public Uri getUrl() {
                            DebugLog.d("getUrl", "old uri: ",  uri);
                            Uri newUri = Uri.parse(HttpsDomainHelper.replaceToHttps(uri.toString()));
                            DebugLog.d("getUrl", "new uri: ",  newUri);
                            return newUri;
                        }

                        @Override
                        public boolean isForMainFrame() {
                            return request.isForMainFrame();
                        }

                        @RequiresApi(api = Build.VERSION_CODES.N)
                        @Override
                        public boolean isRedirect() {
                            return request.isRedirect();
                        }

                        @Override
                        public boolean hasGesture() {
                            return request.hasGesture();
                        }

                        @Override
                        public String getMethod() {
                            return request.getMethod();
                        }

                        @Override
                        public Map<String, String> getRequestHeaders() {
                            return request.getRequestHeaders();
                        }
                    });
                }
            }
        }
        boolean openResReplace = false;
        if (iBaseWebViewClient != null) {
            response = iBaseWebViewClient.interceptRequest(view, request);
        }
        // Offline files are tried only when the hook gave no response.
        if(response == null) {
            // 通过sharedpreferences的值来判断是否开启离线资源
            openResReplace = !"0".equals(SharedPreferencesFactory.get(context.getApplicationContext(), ENABLEH5OFFLINE, "1","webview_sp"));
            if (openResReplace) {
                response = replaceResourceWithLocal(request.getUrl());
            }
        }
        if (response != null && response.getData() != null) {
            if (commonWebViewNew.isDebugModel() && DebugLog.isDebug()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        QYWebViewUtils.defaultLongTimeToast(view.getContext(),"替换离线资源成功!\nurl = " + request.getUrl().toString());
                    }
                });
            }
            return response;
        }

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Base hook with no-op defaults. Subclasses override only the callbacks they need, and this
     * client decides when each callback is called.
     */
    public static class IBaseWebViewClient {

        protected Activity mContext;
        protected CommonWebViewNew mCommonWebViewNew;

        public void setCommonWebViewNew(CommonWebViewNew commonWebViewNew) {
            this.mCommonWebViewNew = commonWebViewNew;
        }

        public void setContext(Context context) {
            // Any context that is not an Activity is stored as null, so subclasses must check
            // mContext before using it.
            this.mContext = context instanceof Activity ? (Activity) context : null;
        }

        /**
         * URL重定向
         * @return
         */
        public boolean urlLoading(WebView view, String url) {
            return false;
        }

        /**
         * 资源载入(<script> <link><src> 等)
         * @param view view
         * @param url url
         */
        public void loadResource(WebView view, String url) {
        }

        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

        }

        /**
         * 资源拦截, 可返回多形式的资源本地加载, 例如:
         * return new WebResourceResponse("text/html","utf8",new FileInputStream(file));
         * @param view view
         * @param request request
         * @return Null default
         */
        public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
            return null;
        }

        /**
         * 回调页面开始加载
         * @param webView webView
         * @param url url
         * @param favicon favicon
         */
        public void pageStarted(WebView webView, String url, Bitmap favicon) {}

        /**
         * 回调页面完成加载
         * @param webView webView
         * @param url url
         */
        public void pageFinished(WebView webView, String url) {}

        /**
         * 处理情况请参考{@link WebViewClient#onReceivedError(WebView, int, String, String)}
         * @param webView webView
         * @param errorCode errorCode
         * @param description description
         * @param failingUrl failingUrl
         */
        public void receivedError(WebView webView, int errorCode, String description, String failingUrl) {}

        /**
         * 处理情况请参考{@link WebViewClient#onReceivedError(WebView, WebResourceRequest, WebResourceError)}
         * @param webView webView
         * @param request request
         * @param error error
         */
        public void receivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        };
    }

    // 拦截JSBridge的js请求，替换为assets中的webview.js
    public WebResourceResponse replaceJS(String url) {
        // Intercepts only when the "interceptJSSDK" switch is on and the URL contains one of the
        // two bridge script paths. The bundled webview.js is served, with "{{{APP_VER}}}" replaced
        // by the version code, so version code 1200 inserts "1200". If reading the asset fails,
        // null is returned and normal loading continues.
        if (url != null && CommonOldWebViewHelper.getInstance(context.getApplicationContext()).isUseNewWebView2Load("interceptJSSDK")
                && (url.contains("statics-web.iqiyi.com/common/jssdk/iqiyiJsBridge") || url.contains("static.iqiyi.com/js/common/iqiyiJsBridge"))) {
            try {
                DebugLog.e("QYWebviewCoreIntercepter","intercept success");
                return new WebResourceResponse("application/x-javascript", "utf-8",
                        getInputStreamFromString(convertStreamToString(this.context.getAssets().open("webview.js")).replace("{{{APP_VER}}}", String.valueOf(PackageVersions.getVersionCode(this.context)))));
            } catch (IOException e) {
                DebugLog.e("QYWebviewCoreIntercepter","intercept fail");
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the stream with the default charset and appends '\n' after each line. As a result,
     * "\r\n" becomes "\n" and a final newline is always added. The stream is always closed, and on
     * a read error the text read so far is returned.
     */
    public String convertStreamToString(InputStream inputStream) {
        BufferedReader re = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder total = new StringBuilder();
        try {
            for (String line; (line = re.readLine()) != null; ) {
                total.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return total.toString();
    }

    public InputStream getInputStreamFromString(String string) {
        // Both branches produce UTF-8 bytes. The named-charset branch returns null only if UTF-8
        // is reported as unsupported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new ByteArrayInputStream(string.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } else {
            try {
                return new ByteArrayInputStream(string.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Gives the hook the owner and context before storing it. Passing null removes the hook, and
     * every callback checks for null.
     */
    public void setCustomWebViewClientInterface(IBaseWebViewClient iCustomWebViewClient) {
        if (iCustomWebViewClient != null) {
            iCustomWebViewClient.setCommonWebViewNew(this.commonWebViewNew);
            iCustomWebViewClient.setContext(this.context);
        }
        this.iBaseWebViewClient = iCustomWebViewClient;
    }
}
