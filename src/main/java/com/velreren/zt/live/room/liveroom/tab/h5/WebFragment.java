/*
 * Hosts a live-room tab whose content is a WebView built by WebPluginFactory. The URL comes either
 * from the fragment arguments or from the hosting activity's intent. A JsBridge is attached only
 * when the page host ends with one of the listed domain suffixes. Native data reaches the page by
 * loading a javascript: URL that calls a global page function with a JSON object holding web_code
 * and data; this carries page metadata after each load, orientation after configuration changes,
 * and chat messages the bridge subscribed to. For matching domains, login cookies are written
 * before loading and again on login changes. Load failures show one of two tap-to-reload error
 * views.
 */
package com.velreren.zt.live.room.liveroom.tab.h5;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.live.qylwebview.BaseWebChromeClient;
import com.velreren.live.qylwebview.BaseWebViewClient;
import com.velreren.live.qylwebview.WebViewWrapper;
import com.velreren.liveshow.webplugin.WebPluginUtils;
import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.BaseTabFragment;
import com.velreren.zt.live.room.liveroom.tab.h5.bridge.JsBridge;
import com.velreren.zt.live.room.liveroom.tab.h5.bridge.WebJsCallback;
import com.velreren.zt.live.room.liveroom.webplugin.WebPluginFactory;
import com.velreren.zt.live.room.utils.JsonUtils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.room.utils.common.UiThreadHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.v2.ModuleManager;

public class WebFragment extends BaseTabFragment {

    /**
     * A host matches when it ends with one of these entries, and a match gates the bridge, the
     * cookie writes and the identity fields sent after a page load. Because of the leading dot,
     * "m.video-main.example" matches while the bare "video-main.example" does not.
     */
    private static final String[] DOMAIN_SUFFIXES = {".video-main.example", ".video-alt.example", ".stream-tv.example", ".intranet.example"};

    private WebViewWrapper webView;
    private PageListener pageListener = null;
    private TitleListener titleListener;
    private JsBridge jsBridge = null;
    private ProgressBar progressBar;
    private View errorPage;
    /**
     * Alternate error view, shown instead of errorPage when errPage2Enabled is set; both reload
     * the page on tap.
     */
    private View errorPage2;

    private String url;
    /**
     * Only read from the "err_page2" argument, so it stays false when the fragment is configured
     * from the activity intent.
     */
    private boolean errPage2Enabled;
    private boolean enableJsBridge;

    /**
     * On ACTION_DOWN it asks the bridge whether the page wants the gesture. If so, it stops the
     * parent from intercepting, so a scrolling page is not taken over by an enclosing pager. UP
     * and CANCEL always release the parent again. With no bridge, DOWN leaves the parent's setting
     * unchanged.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (jsBridge != null) {
                        if (jsBridge.shouldInterceptTouch()) {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }

            // The WebView still handles the event itself, and its result decides whether the event
            // counts as consumed.
            return view.onTouchEvent(motionEvent);
        }
    };

    public interface PageListener {
        void onPageFinished2(WebView view, String url);
    }

    public interface TitleListener {
        void onTitleReceived(String title);
    }

    // bridge 创建前注册的回调，创建后统一注入
    private ArrayList<WebJsCallback> pendingListeners = new ArrayList<>();

    /**
     * Host of the current url; null when there is no url, which makes findMatchingDomain return
     * null and skips the cookie writes.
     */
    private String host;
    /**
     * Created in onCreateView; until then attachJsBridge cannot create a bridge, and registered
     * callbacks stay queued.
     */
    private WebPluginFactory webViewFactory;
    /**
     * Defaults to false through newInstance arguments but to true on the intent path.
     */
    private boolean progressVisible;
    /**
     * Transparent overlay added in onViewCreated; null before that.
     */
    private RelativeLayout container;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (jsBridge != null) {
            jsBridge.setVisible(isVisibleToUser);
        }
    }

    /**
     * Maps the screen mode to LANDSCAPE 1, PORTRAIT_FULL 2 and anything else 0. For example,
     * landscape sends {"web_code":"10002","data":{"status":1,"orientation":1}}. Unlike
     * orientationCode(), unknown modes give 0 here, not -1.
     */
    private void sendOrientation() {
        try {
            JSONObject object = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", 1);
            int orientationCode = 0;
            switch (LiveRoomDataManager.getInstance().getScreenMode()) {
                case LANDSCAPE:
                    orientationCode = 1;
                    break;
                case PORTRAIT_FULL:
                    orientationCode = 2;
                    break;
                default:
                    break;
            }
            jsonObject.put("orientation", orientationCode);
            object.put("web_code", "10002");
            object.put("data", jsonObject);
            String msg = object.toString();
            webView.loadUrl("javascript:QYLiveWeb(" + msg + ")");
        } catch (JSONException e) {
        }
    }

    /**
     * Forwards a chat message only when a bridge exists and its subscribed types contain the
     * message type as a string. For example, type 3 is sent only if "3" is in the set.
     */
    protected void sendMessageToJs(MsgInfo msgInfo) {
        if (webView == null) {
            return;
        }

        if (jsBridge == null || jsBridge.getSubscribedMsgTypes() == null || jsBridge.getSubscribedMsgTypes().size() <= 0
                || !(jsBridge.getSubscribedMsgTypes().contains(String.valueOf(msgInfo.getType())))) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("web_code", "10001");
            // rawJson is preferred so the page gets the message as received, with JsonUtils
            // serialization as the fallback. Text that fails to parse ends in the JSONException
            // catch, and the message is not sent.
            json.put("data", new JSONObject(msgInfo.rawJson != null ? msgInfo.rawJson : JsonUtils.toJson(msgInfo)));
            // Messages can arrive off the main thread, and WebView calls belong on the UI thread,
            // so those calls are posted through UiThreadHandler.
            if (!WebPluginUtils.isMainThread()) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String script = "javascript:QYLiveWeb(" + json.toString() + ")";
                        webView.loadUrl(script);
                    }
                });
            } else {
                String msg = "javascript:QYLiveWeb(" + json.toString() + ")";
                webView.loadUrl(msg);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Returns the value cached by the fingerprint module; the page-finished message includes it
     * only for matching domains.
     */
    public static String getDfp() {
        return ModuleManager.getModule("fingerprint", IFingerPrintApi.class).getCachedDfp();
    }

    /**
     * The progress bar is always disabled on this path. The enable_jsbridge flag stored here is
     * recomputed from the URL whenever loadUrl runs.
     */
    public static WebFragment newInstance(final String url, final boolean isJsBridge, final boolean isErrPage2) {
        WebFragment webPage = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("enable_jsbridge", isJsBridge);
        args.putBoolean("err_page2", isErrPage2);
        args.putBoolean("progress_visible", false);
        webPage.setArguments(args);
        return webPage;
    }


    /**
     * Each segment starts with a space. If the host-app lookups throw, the segments appended so
     * far are kept. The final segment with the fixed version, app version, CID and platform is
     * always appended.
     */
    public static String buildUserAgent(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            String qyRuntimeApp;
            // The package check selects the "mainapp" or "liteapp" host tag.
            if (ApkInfoUtil.isQiyiPackage(context)) {
                qyRuntimeApp = "mainapp";
            } else {
                qyRuntimeApp = "liteapp";
            }
            String mainVersionName = LoginHelper.getAppVersion();
            String qylVersionName = LoginHelper.getPluginVersion();

            builder.append(" ").append("HostApp/").append(qyRuntimeApp);
            builder.append(" ").append("HostVersion/").append(mainVersionName);
            builder.append(" ").append("QYLive/").append(qylVersionName);
        } catch (Exception e) {
            // Do nothing
        }
        builder.append(String.format(" QYLive/%s-%s(CID:%s;p:%s;)", "3.6.0",
                LoginHelper.getAppVersion(), LoginHelper.getCid(), LoginHelper.getPlatform()));
        return builder.toString();
    }

    /**
     * Creating the bridge is idempotent. It does nothing while a bridge exists or before
     * onCreateView has made the factory. Otherwise it creates the bridge, initializes it, and
     * replays every queued callback in registration order.
     */
    private void attachJsBridge(WebViewWrapper webView2) {
        if (jsBridge == null) {
            if (webViewFactory != null) {
                jsBridge = (JsBridge) webViewFactory.createJsBridge();
                jsBridge.init();
                for (WebJsCallback callback : pendingListeners) {
                    jsBridge.register(callback);
                }
            }
        }
    }

    /**
     * 注入sdk方法
     */
    public void addToBridge(WebJsCallback webJsCallback) {
        if (jsBridge != null) {
            jsBridge.register(webJsCallback);
        }
    }

    /**
     * While no bridge exists, the callback is queued for attachJsBridge, skipping duplicates by
     * equals. Once a bridge exists, it is registered directly.
     */
    public void registerListener(WebJsCallback callback) {
        if (jsBridge == null) {
            if (!pendingListeners.contains(callback))
                pendingListeners.add(callback);
        } else {
            jsBridge.register(callback);
        }
    }

    /**
     * Does nothing when there is no url yet or the view is not created. That covers an initData
     * call that comes before onCreateView.
     */
    private void reloadPage() {
        if (url != null && webView != null) {
            errorPage.setVisibility(View.GONE);
            errorPage2.setVisibility(View.GONE);

            webView.loadUrl(url);
            if (titleListener != null) {
                titleListener.onTitleReceived(getContext().getString(R.string.web_loading));
            }
        }
    }

    // 为匹配的域名写入 authcookie、P00001 和 device_id cookie
    private void syncCookies() {
        // Uses the host field, so cookies follow whatever url was set last.
        String matched = findMatchingDomain(host);
        if (matched != null) {
            setCookies(matched);
        }
    }

    /**
     * Returns the first suffix in array order that the host ends with, or null for a null or empty
     * host or no match.
     */
    @Nullable
    private static String findMatchingDomain(final String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        for (String domain : DOMAIN_SUFFIXES) {
            if (host.endsWith(domain)) {
                return domain;
            }
        }

        return null;
    }

    /**
     * The matched suffix itself is the cookie URL. When logged out, authcookie and P00001 are
     * written as empty values, replacing any earlier ones.
     */
    private void setCookies(@NonNull String matched) {
        String authcookie = LoginHelper.getAuthCookie();
        if (authcookie == null) {
            authcookie = "";
        }
        // On older platforms, CookieSyncManager.getInstance() throws unless createInstance has
        // run, so this must come before the sync below.
        CookieSyncManager.createInstance(getContext().getApplicationContext());
        CookieManager.getInstance().setCookie(matched, "authcookie" + "=" + authcookie);
        CookieManager.getInstance().setCookie(matched, "P00001" + "=" + authcookie);

        // 设备id需要放过去
        String devId = LoginHelper.getDeviceId();
        CookieManager.getInstance().setCookie(matched, "device_id" + "=" + devId);

        // API 21 and later persist cookies with flush(); older versions need the sync manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        super.didReceivedNotification(id, args);
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            syncCookies();
        } else if (id == R.id.NID_RECEIVE_ORIGINAL_MESSAGE) {
            List<MsgInfo> msgs = (List<MsgInfo>) args.get("notification_center_args_single_parameter");
            if (msgs == null || msgs.size() <= 0) {
                return;
            }
            for (MsgInfo msg : msgs) {
                if (msg == null) {
                    break;
                }
                sendMessageToJs(msg);
            }
        }
    }

    @Override
    public void dispatchMsg(List<MsgInfo> msgInfos) {
        if (msgInfos == null || msgInfos.isEmpty()) {
            return;
        }

        for (int i = 0; i < msgInfos.size(); i++) {
            sendMessageToJs(msgInfos.get(i));
        }
    }

    @Override
    public RelativeLayout getContainer() {
        return container;
    }

    @SuppressLint("AddJavascriptInterface")
    public void loadUrl(String url) {
        Uri uri = Uri.parse(url);
        this.url = url;
        host = uri.getHost();
        enableJsBridge = uri.getBooleanQueryParameter("enable_jsbridge", true) && findMatchingDomain(host) != null;
        if (enableJsBridge) {
            attachJsBridge(webView);
        } else {
            if (jsBridge != null) {
                jsBridge.destroy();
            }
            jsBridge = null;
            webView.setJsBridge(null);
        }

        // Cookies are written before the load so the first request for the page already carries
        // them.
        syncCookies();
        reloadPage();
    }

    @Override
    public void initData() {
        reloadPage();
    }

    /**
     * Returns true when it consumed the back press by navigating back in the WebView.
     */
    public boolean onBackPressed() {
        if (webView.getWebView().canGoBack()) {
            webView.getWebView().goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sendOrientation();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.url = getArguments().getString("url");
            this.enableJsBridge = getArguments().getBoolean("enable_jsbridge", true);
            if (url != null) {
                try {
                    host = Uri.parse(url).getHost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.progressVisible = getArguments().getBoolean("progress_visible", false);
            this.errPage2Enabled = getArguments().getBoolean("err_page2", false);
        } else {
            if (getActivity().getIntent() != null) {
                Uri uri = getActivity().getIntent().getData();
                if (uri != null) {
                    this.url = uri.toString();
                    this.host = uri.getHost();
                }
                if (getActivity().getIntent().hasExtra("enable_jsbridge")) {
                    this.enableJsBridge = getActivity().getIntent().getBooleanExtra("enable_jsbridge", true);
                }
                // When a data URI exists, its query parameter replaces the extra read above. A URI
                // without the parameter gives true.
                if (uri != null) {
                    this.enableJsBridge = uri.getBooleanQueryParameter("enable_jsbridge", true);
                }
                this.progressVisible = getActivity().getIntent().getBooleanExtra("progress_visible", true);
            }
        }
    }

    @SuppressLint
            ({"SetJavaScriptEnabled", "AddJavascriptInterface", "ClickableViewAccessibility"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.zt_fragment_web, container, false);
        webViewFactory = new WebPluginFactory();
        webView = webViewFactory.create(getContext());
        attachJsBridge(webView);
        ((FrameLayout) view).addView(webView.getWebView());
        webView.getWebView().setOnTouchListener(touchListener);
        progressBar = (ProgressBar) view.findViewById(R.id.fw_load_progress);
        progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        errorPage = view.findViewById(R.id.fw_err_page);
        errorPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
        errorPage2 = view.findViewById(R.id.fw_err_page2);
        errorPage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
        webView.setWebChromeClient(new BaseWebChromeClient(getContext()) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows the bar again whenever a new load reports under 100 and hides it at 100.
                if (WebFragment.this.progressVisible) {
                    progressBar.setProgress(newProgress);
                    if (newProgress < 100) {
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // "about:blank" titles are skipped because showErrorPage loads that page after a
                // failure, and the error title must stay.
                if (titleListener != null && !"about:blank".equalsIgnoreCase(title)) {
                    titleListener.onTitleReceived(title);
                }
            }
        });
        webView.setWebViewClient(new BaseWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // History is cleared after every finished page.
                view.clearHistory();
                if (WebFragment.this.titleListener != null) {
                    String title = view.getTitle();
                    if (!"about:blank".equalsIgnoreCase(title)) {
                        titleListener.onTitleReceived(title);
                    }
                }
                if (WebFragment.this.pageListener != null) {
                    pageListener.onPageFinished2(view, url);
                }
                super.onPageFinished(view, url);
                JSONObject message = new JSONObject();
                JSONObject safeArea = new JSONObject();
                // Identity fields depend on the host of the page that just finished, not on the
                // stored host. A redirect to an unlisted domain therefore gets no device id, auth
                // cookie, dfp or user id.
                String pageHost = url != null ? Uri.parse(url).getHost() : null;
                boolean knownDomain = findMatchingDomain(pageHost) != null;
                try {
                    message.put("platform", "android");
                    message.put("version", LoginHelper.getAppVersion());
                    message.put("plugin_version", LoginHelper.getPluginVersion());
                    message.put("zt_version", LoginHelper.getZtVersion());
                    if (knownDomain) {
                        message.put("device_id", LoginHelper.getDeviceId());
                        message.put("authcookie", LoginHelper.getAuthCookie());
                    }
                    message.put("scale", WebPluginUtils.getScale(view.getContext()));
                    // Unlike sendOrientation, this mapping gives -1 for a mode that is not
                    // portrait, landscape or portrait-full.
                    message.put("orientation", orientationCode(LiveRoomDataManager.getInstance().getScreenMode()));
                    if (knownDomain) {
                        message.put("dfp", getDfp());
                    }
                    message.put("liveid", LiveRoomDataManager.getInstance().getRoomKey());
                    message.put("partnerid", LiveRoomDataManager.getInstance().getUserId());
                    if (knownDomain) {
                        message.put("userid", LoginHelper.getUserId());
                    }
                    message.put("container_type", 1);
                    // The cutout height pads the top in portrait and the side in landscape; both
                    // bottom insets are always 0.
                    int pad = 0;
                    if (CutoutUtil.isNotchScreen(getActivity())) {
                        pad = CutoutUtil.getCutoutHeight(getActivity());
                    }
                    safeArea.put("top", pad);
                    safeArea.put("bottom", 0);
                    safeArea.put("landscapeSide", pad);
                    safeArea.put("landscapeBottom", 0);
                    message.put("safeArea", safeArea);
                    sendWebMessage("10000", message);
                } catch (JSONException e) {
                }
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Uri uri = Uri.parse(url);
                    //要打开的页面url是http或https时
                    if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                        loadUrl(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // 禁止跳转
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Uri uri = Uri.parse(failingUrl);
                showErrorPage(view, errorCode, description, uri);
            }
        });

        // 为匹配的域名写入 authcookie、P00001 和 device_id cookie
        syncCookies();

        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ORIGINAL_MESSAGE);

        // The bridge attached earlier in this method is detached from the wrapper when the
        // arguments or intent disabled it.
        if (!enableJsBridge) {
            jsBridge = null;
            webView.setJsBridge(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ORIGINAL_MESSAGE);

        // The bridge is destroyed before the WebView it is attached to.
        if (jsBridge != null) {
            jsBridge.destroy();
            jsBridge = null;
        }

        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a tab the user can see is marked hidden on pause, which matches onResume. Resume
        // also sends notifyResume to the page.
        if (jsBridge != null && getUserVisibleHint()) {
            jsBridge.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (jsBridge != null && getUserVisibleHint()) {
            jsBridge.setVisible(true);
            jsBridge.notifyResume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof RelativeLayout || view instanceof FrameLayout) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container = new RelativeLayout(getContext());
            container.setLayoutParams(lp);
            container.setBackgroundColor(Color.TRANSPARENT);
            ((ViewGroup) view).addView(container);
        }
    }

    /**
     * Checks portrait first, then landscape, then portrait-full; any other mode gives -1.
     */
    private int orientationCode(ScreenMode mode) {
        return mode.isPortrait() ? 0 : (mode.isLandscape() ? 1 : (mode.isPortraitFull() ? 2 : -1));
    }

    /**
     * Unlike sendMessageToJs, this does not switch threads; its caller onPageFinished already runs
     * on the UI thread.
     */
    protected void sendWebMessage(String code, JSONObject message) {
        try {
            JSONObject json = new JSONObject();
            json.put("web_code", code);
            json.put("data", message);
            String msg = "javascript:QYLiveWeb(" + json.toString() + ")";
            webView.loadUrl(msg);
        } catch (JSONException e) {
        }
    }

    /**
     * Shows errorPage by default, or errorPage2 when errPage2Enabled is set, hiding the other one.
     * The title switches to the error string so the loading title does not remain.
     */
    private void showErrorPage(WebView view, int errorCode, String description, Uri failingUrl) {
        // 加载空白页，避免停留在失败页
        view.loadUrl("about:blank");

        if (!errPage2Enabled) {
            errorPage.setVisibility(View.VISIBLE);
            errorPage2.setVisibility(View.GONE);
        } else {
            errorPage.setVisibility(View.GONE);
            errorPage2.setVisibility(View.VISIBLE);
        }

        if (titleListener != null) {
            titleListener.onTitleReceived(getString(R.string.web_page_err));
        }

    }

    /**
     * Holds a single listener; a later call replaces the earlier one. WebActivity sets it in its
     * onCreate.
     */
    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }
}
