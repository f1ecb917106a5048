/*
 * Builds a web page panel. It stacks a web core, a text line naming the page's host, an empty or
 * error page and a progress bar, then sets up a bridge engine with inner plugins, web view
 * listeners, request interceptors and a check that approves or denies each plugin call. loadUrl
 * may rewrite a URL for OEM builds, for cache markers, for ad cache state and for an http-to-https
 * upgrade, and the upgrade records also steer goBack and isCanGoBack. Page, progress, title and
 * lifecycle events go to the callback, the event dispatcher, the QoS reporter and the bridge. The
 * views must exist before realInitWebView, because the bridge and listeners attach only when a web
 * core exists.
 */
package com.iqiyi.webcontainer.webview;

import app.webcontainer.core.init.WebContainerInitializer;
import app.webcontainer.ui.record.PageRecord;
import app.webcontainer.ui.ImagePopupHelper;
import app.webcontainer.ui.ShareWindowHelper;
import app.webcontainer.ui.ViewProvider;
import app.webcontainer.ui.WebContainerConfig;
import app.webcontainer.ui.WebPageController;
import app.webview.delegate.EmptyPanel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.commonwebview.QYWebViewCoreBridgerAgentCallbackImp;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.cons.JsApiFilter;
import com.iqiyi.webcontainer.interactive.BridgerBundleRegistry;
import com.iqiyi.webcontainer.interactive.InteractiveWebChromeClient;
import com.iqiyi.webcontainer.interactive.InteractiveWebViewClient;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webview.widget.WebProgressTimer;
import com.iqiyi.webcontainer.utils.QYWebviewBusinessUtil;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.webcontainer.utils.UrlHelper;
import com.iqiyi.webcontainer.utils.WebClickBtnCallbackHelper;
import com.iqiyi.webview.JSCallBack;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.PluginConfig;
import com.iqiyi.webview.annotation.PrivateAPI;
import com.iqiyi.webview.api.listener.LaunchAppResolvedEventListener;
import com.iqiyi.webview.api.listener.LaunchAppResultEventListener;
import com.iqiyi.webview.api.listener.PageLoadFinishedEvent;
import com.iqiyi.webview.api.listener.PageLoadFinishedEventListener;
import com.iqiyi.webview.api.listener.ViewClickEventListener;
import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import com.iqiyi.webview.biz.ad.AdBubbleController;
import com.iqiyi.webview.biz.ad.AdBusinessExtension;
import com.iqiyi.webview.biz.ad.download.QYWebDependent;
import com.iqiyi.webview.biz.ad.view.QYWebCustomBottom;
import com.iqiyi.webview.container.WebContainerView;
import com.iqiyi.webview.core.ScrollWebView;
import com.iqiyi.webview.event.WebViewEventDispatcher;
import com.iqiyi.webview.event.WebViewLifecycleEventHandler;
import com.iqiyi.webview.jsbridge.LegacyJsBridgeCompatPlugin;
import com.iqiyi.webview.legacy.ApmPageListener;
import com.iqiyi.webview.legacy.ImgCapListInterceptor;
import com.iqiyi.webview.legacy.LegacyWebViewListener;
import com.iqiyi.webview.legacy.LocalJsSdkInterceptor;
import com.iqiyi.webview.legacy.LocalResourceCacheInterceptor;
import com.iqiyi.webview.legacy.OemRequestReplaceInterceptor;
import com.iqiyi.webview.legacy.PreCacheInterceptor;
import com.iqiyi.webview.legacy.SslErrorConfirmListener;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.performance.cache.UrlParamUtils2;
import com.iqiyi.webview.performance.cache.WebCacheManager;
import com.iqiyi.webview.performance.switcher.PerfSwitchHelper;
import com.iqiyi.webview.plugins.AdPlugin;
import com.iqiyi.webview.plugins.BaseLinePlugin;
import com.iqiyi.webview.plugins.DownloadPlugin;
import com.iqiyi.webview.plugins.PassportPlugin;
import com.iqiyi.webview.plugins.SharePlugin;
import com.iqiyi.webview.plugins.UIPlugin;
import com.iqiyi.webview.qos.PageTypeEnum;
import com.iqiyi.webview.qos.PingbackWrapper;
import com.iqiyi.webview.qos.QosReporter;
import com.iqiyi.webview.utils.ExternalUrlSecurity;
import com.iqiyi.webview.util.PluginRegistry;
import com.iqiyi.webview.webcore.AuthorizationController;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.webcore.PluginCallSite;
import com.iqiyi.webview.webcore.PluginConstraintHelper;
import com.iqiyi.webview.webcore.PluginHandleImpl;
import com.iqiyi.webview.widget.IWebWidget;
import com.iqiyi.webview.widget.WebErrorView;
import com.iqiyi.webview.widget.WebNavigationListener;
import com.iqiyi.webview.widget.WebProgressBarListener;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.PermissionChecker2;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.EmptyView;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.dns.HttpsDomainHelper;
import org.velreren.basecore.widget.commonwebview.resclient.ResMap;
import org.velreren.basecore.widget.commonwebview.resclient.SpecialResMap;
import org.velreren.basecore.widget.commonwebview.webviewutils.CommonOldWebViewHelper;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.webview.R;

public class QYWebviewCorePanel extends WebContainerView {
    public static final String VIRTUALAPP = "virtualApp";
    private static final String HTML = ".html";
    private static final String TAG = "QYWebviewCorePanel";
    /**
     * Receives destroy and resume calls and the download clicks that pass the listener's checks.
     * It also adds the ad cache state to URLs and builds the download button when the
     * configuration carries button info.
     */
    public QYWebDependent webDependent;
    public QYWebCustomBottom bottomLayout;
    /**
     * Optional receiver of page start, finish, title and progress events. When it is null those
     * events still reach the dispatcher and QoS reporter.
     */
    public CallbackListener mCallback = null;
    public Activity mHostActivity = null;
    public QYWebviewCoreBridgerBundle mQYWebviewCoreBridgerBundle = null;
    public WebViewCallBack.ISharePopWindow mSharePopWindow;
    public WebViewShareItem mWebViewShareItem = null;
    protected InteractiveWebViewClient commonWebViewClient;
    protected InteractiveWebChromeClient commonWebChromeClient;
    protected CommonWebViewConfiguration webViewConfiguration;
    /**
     * Set true by the key-down listener on the web core and reset to false in realInitWebView. The
     * download listener reads it to tell a download that followed a user touch from one the page
     * started on its own.
     */
    private boolean isValidClick = false;
    private String mLoadUrl = "";
    private String mH5FeedbackInfo = "";
    /**
     * URL schemes gathered through addScheme. The list is only appended to here and is handed out
     * as the live list by getSchemeList.
     */
    private List<String> mSchemeList = new ArrayList<>();
    private FrameLayout mFullScreenVideoLayout = null;
    /**
     * User agent captured the first time setUserAgent runs with an empty tag, before any suffix is
     * added. setAPPSpecialUA builds on it, so the suffix added then is not carried over.
     */
    private String originUA = "";
    /**
     * Makes destroy run its teardown once. Later calls return without touching the controllers or
     * the engine again.
     */
    private boolean destroyed = false;
    // 面板初始化的起止时间
    private long initStartTime = 0, initEndTime = 0;
    /**
     * Last URL passed to the download handler. It is sent with the next download so the handler
     * can compare the two.
     */
    private String oldDownloadUrl = "";
    /**
     * When non-empty, replaces the URL reported by every download start. It is set through
     * setDownloadOverrideUrl.
     */
    private String downloadOverrideUrl;
    private boolean lockProgressBarHide;
    // 缓存已替换为 https 的 http url（经 encode 处理）
    private final Set<String> mReplaceHttpSchemeUrls = new HashSet<>();
    // 记录已经处理过报错的替换https url
    private final Set<String> mErrorHttpsUrls = new HashSet<>();
    @Nullable
    private QYWebviewCore mWebCore = null;
    private LifecycleOwner mLifecycleOwner = null;
    private View mEmptyPageLayout;
    private TextView mEmptyPageText;
    private TextView mHeadView;
    private QYWebviewCoreProgress mProgress = null;
    private WebProgressTimer mProgressTimer = null;
    private boolean mProgressForceFinish = false;
    private String mImgUrl;
    private Dialog mPopDialog;
    private boolean mIsShouldAddJs = false;
    private boolean mIsEmptyLayout = false;
    private boolean canGoBack = true;
    public String mCurrentPagerUrl = null;
    public String lastPagerUrl = null;
    private boolean mFilterToNativePlayer = true;
    private boolean catchJSError = true;
    private String mPlaysource = "";
    private JSONObject mLongPressedEventArguments = null;
    /**
     * JS callback used by the long-press handler to tell the page about an image when both share
     * and save are hidden.
     */
    private BridgeJSCallBack mQYWebviewCoreCallback = null;
    private JSCallBack mJSCallBack = null;
    private boolean mHasReTry = false;
    private boolean mJustDownloadClick = false;
    private boolean mAutoDownloadClick = false;
    private ViewProvider mUiDelegate;
    private AdBusinessExtension adExt;
    private final WebViewEventDispatcher webViewEventDispatcher = new WebViewEventDispatcher();
    /**
     * QoS model used when the host is not a CommonWebView. initPingbackWrapper creates it on the
     * first URL load and never replaces it.
     */
    private PingbackWrapper mViewPingbackModel;
    /**
     * Shows and hides the bubble for showTipsPopwindow and dismissTips.
     */
    private final AdBubbleController popUpWindowControl = new AdBubbleController(this);
    /**
     * Carries out URL loading, pause, resume and destroy for this panel and its web core.
     */
    private WebPageController commonLifecycles;
    // 新的 Bridge Engine
    private BridgeImpl webEngine;
    /**
     * Builder for the bridge engine. A caller may supply it. Otherwise realInitWebView creates
     * one, fills it with plugins, listeners and interceptors, and getOrCreateBridge turns it into
     * webEngine once a web core exists.
     */
    private BridgeImpl.Builder mBridgeBuilder;

    /**
     * 构造函数
     */
    @Deprecated
    public QYWebviewCorePanel(Activity mHostActivity) {
        // Passes a null lifecycle owner, so WebViewLifecycleEventHandler gets no owner to bind,
        // and pause and resume then depend on onPause and onResume.
        this(mHostActivity, null);
    }

    @PrivateAPI
    public QYWebviewCorePanel(QYWebviewCorePanel corePanel) {
        // Takes only the other panel's host activity and lifecycle owner. A new web core, bridge
        // and views are built, and no page state is shared.
        this(corePanel.mHostActivity, corePanel.mLifecycleOwner);
    }

    public QYWebviewCorePanel(Activity mHostActivity, LifecycleOwner lifecycleOwner){
        this(mHostActivity, lifecycleOwner, null);
    }

    public QYWebviewCorePanel(Activity mHostActivity, LifecycleOwner lifecycleOwner,
                              BridgeImpl.Builder builder){
        // The host is cast to FragmentActivity both for the superclass and for mHostActivity, so
        // any other Activity type fails here with a ClassCastException.
        super((FragmentActivity) mHostActivity);
        // initStartTime and initEndTime bracket the whole setup. getOrCreateBridge writes them
        // into the App plugin config, and setURL stores their difference as the record's init
        // duration.
        initStartTime = System.currentTimeMillis();
        WebContainerInitializer.init();
        initDataDirectorySuffix(mHostActivity);
        this.mHostActivity = (FragmentActivity) mHostActivity;
        this.mBridgeBuilder = builder;
        this.mLifecycleOwner = lifecycleOwner;
        commonLifecycles = new WebPageController();
        webDependent = new QYWebDependent(this);
        // Order matters. buildContentView creates the web core and progress bar, realInitWebView
        // needs both to build the bridge and its listeners, and initBottomBtn then lays the core
        // out above the bottom bar.
        buildContentView();
        disableHardwareAccelerationInSamsung();
        realInitWebView();
        initBottomBtn();
        resetJsItemParams();
        initEndTime = System.currentTimeMillis();
    }

    /**
     * 构造函数(只构造对象，不进行webCore初始化)
     */
    @Deprecated
    public QYWebviewCorePanel(Activity mHostActivity, boolean init) {
        // Builds no views and no web core. The init flag only causes a debug log, so a caller must
        // run initWebView before loading pages.
        super(mHostActivity);
        initStartTime = System.currentTimeMillis();
        WebContainerInitializer.init();
        initDataDirectorySuffix(mHostActivity);
        this.mHostActivity = (FragmentActivity) mHostActivity;
        if (init) {
            Logger.debug(TAG, "AB test");
        }
        commonLifecycles = new WebPageController();
        webDependent = new QYWebDependent(this);
        resetJsItemParams();
        initEndTime = System.currentTimeMillis();
    }

    /**
     * 构造函数(只构造对象，不进行webCore初始化)
     */
    @Deprecated
    public QYWebviewCorePanel(Activity mHostActivity, boolean init,
                              LifecycleOwner lifecycleOwner) {
        // Same as the two-argument form but also keeps the lifecycle owner, which realInitWebView
        // binds once initWebView is called.
        super(mHostActivity);
        initStartTime = System.currentTimeMillis();
        WebContainerInitializer.init();
        initDataDirectorySuffix(mHostActivity);
        this.mHostActivity = (FragmentActivity) mHostActivity;
        this.mLifecycleOwner = lifecycleOwner;
        if (init) {
            Logger.debug(TAG, "AB test");
        }
        commonLifecycles = new WebPageController();
        webDependent = new QYWebDependent(this);
        resetJsItemParams();
        initEndTime = System.currentTimeMillis();
    }

    private QYWebviewCorePanel(Context context) {
        // Leaves every field at its default. No host, engine or views are set up, so most public
        // methods would find nothing to work with.
        super(context);
    }

    /**
     * Registers plugins named in the configuration and stores their configs. It does nothing until
     * both the engine and configuration exist, so it works only when setWebViewConfiguration runs
     * after realInitWebView.
     */
    private void addCustomPlugin(){
        if(webEngine != null && webViewConfiguration != null){
            if (StringUtils.isNotEmpty(webViewConfiguration.customPluginClassNames)) {
                // customPluginClassNames is a comma-separated list of class names. Each one is
                // loaded by reflection in its own try, so a missing or failing class is printed
                // and skipped without stopping the others. Classes that do not extend Plugin are
                // skipped silently.
                for (String pluginClassName : webViewConfiguration.customPluginClassNames.split(",")) {
                    try {
                        Class<?> cls = Class.forName(pluginClassName);
                        if (Plugin.class.isAssignableFrom(cls)) {
                            @SuppressWarnings("unchecked")
                            Class<? extends Plugin> pluginClass = (Class<? extends Plugin>) cls.asSubclass(Plugin.class);
                            if (PluginConstraintHelper.isValidCustomPlugin(pluginClass)) {
                                webEngine.registerPlugin(pluginClass);
                            }else{
                                Logger.error(TAG, "Plugin实现方式有问题，请配置Name，并保证和基础Plugin无冲突");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // customPluginConfigs must be a JSON object keyed by plugin name. A value that is not
            // an object becomes optJSONObject's null, and one parse failure drops every remaining
            // key because the try wraps the whole loop.
            if (StringUtils.isNotEmpty(webViewConfiguration.customPluginConfigs)) {
                try {
                    JSONObject configs = new JSONObject(webViewConfiguration.customPluginConfigs);
                    Iterator<String> keys = configs.keys();
                    while (keys.hasNext()) {
                        String pluginName = keys.next();
                        webEngine.getConfig().putPluginConfig(pluginName, new PluginConfig(configs.optJSONObject(pluginName)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 为 cupid 页面的 url 添加 qy_cfe_mc 参数，标记前端缓存状态
     */
    private String appendMC(String url) {
        // The marker is added only to URLs containing the fixed static path below, and the switch
        // has three states. If pre-cache is enabled the value is 2 on a cache hit and 1 otherwise.
        // If it is neither enabled nor disabled the value is -2. If it is disabled the URL is
        // returned unchanged.
        Logger.debug(TAG, "appendMC(): input---> url=" + url);
        if (url.contains("static.iqiyi.com/ext/cupid")) {
            if (PerfSwitchHelper.isPreCacheEnabled()) {
                WebCacheManager webCacheManager = WebCacheManager.getInstance();
                // 命中前端缓存返回2，否则返回1
                if (webCacheManager.isHitCache2(url)) {
                    url = UrlParamUtils2.appendQueryParameter2(url, "qy_cfe_mc", "2");
                } else {
                    url = UrlParamUtils2.appendQueryParameter2(url, "qy_cfe_mc", "1");
                }
            } else if (!PerfSwitchHelper.isPreCacheDisabled()) {
                url = UrlParamUtils2.appendQueryParameter2(url, "qy_cfe_mc", "-2");
            }
        }
        Logger.debug(TAG, "appendMC(): output--> url=" + url);
        return url;
    }

    /**
     * 创建回传给 Js 的 JsonObject：{"data":{},"result":0}
     */
    private JSONObject createJsNeedJsonObject(JSONObject data, int result) {
        // JsonUtils pairs the two key lists by position, so "data" takes the data object and
        // "result" takes the integer.
        return JsonUtils.createJSONObject(
                Arrays.asList("data", "result"),
                Arrays.asList(data, result)
        );
    }

    private WebErrorView customErrorView(Context context) {
        // Builds a full-size white error view, hidden at first, with its content pushed 140 dp
        // down from the top. It also attaches the retry click listener to whatever
        // mEmptyPageLayout currently holds.
        WebErrorView wev = new WebErrorView(context);
        wev.setBackgroundColor(Color.rgb(255, 255, 255));
        wev.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wev.setPadding(0, DensityUtils.dip2px(140), 0, 0);
        wev.setLayoutParams(params);
        wev.setGravity(Gravity.CENTER_HORIZONTAL);
        wev.setDefaultImageView();
        wev.init(webEngine);
        initEmptyLayoutListener();
        return wev;
    }

    private TextView customHeadView(Context mContext) {
        TextView headView = new TextView(mContext);
        // Padding is converted from dp with density plus 0.5, truncated. At density 2, 30 dp gives
        // 60 px and 15 dp gives 30 px.
        float scale = mContext.getResources().getDisplayMetrics().density;
        headView.setTextSize(14);
        headView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        headView.setMaxLines(1);
        // Besides the text view, this also sets the panel's own background to the color of the
        // current theme.
        if (ThemeUtils.isAppNightMode(mHostActivity)) {
            headView.setTextColor(Color.parseColor("#686B70"));
            headView.setBackgroundColor(Color.parseColor("#191C21"));
            setBackgroundColor(Color.parseColor("#191C21"));
        } else {
            headView.setTextColor(Color.parseColor("#8E939E"));
            headView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        headView.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        headView.setPadding((int) (30 * scale + 0.5f), (int) (15 * scale + 0.5f), (int) (30 * scale + 0.5f), 0);
        headView.setLayoutParams(params);
        return headView;
    }

    private QYWebviewCoreProgress customProgressBar(Context context) {
        QYWebviewCoreProgress pb = new QYWebviewCoreProgress(context);
        // The bar spans the full width and is 2 dp tall.
        pb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 2)));
        pb.init(webEngine);
        return pb;
    }

    public QYWebviewCore customWebCore() {
        // The factory may return null. In that case no layout, focus or back-reference is set, and
        // buildContentView leaves the core out of the view tree.
        QYWebviewCore core = ComicVideoListener.getInstance().createWebCore(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (core != null) {
            core.setLayoutParams(params);
            // Gives the core a back-reference to this panel.
            core.corePanel = this;
            core.requestFocus();
            core.requestFocusFromTouch();
            core.setFocusable(true);
            core.setFocusableInTouchMode(true);
        }
        return core;
    }

    private View getCustomErrorView() {
        // With no delegate set, an EmptyPanel becomes the delegate, and its view serves as the
        // empty page. A failure while preparing it is logged, and the delegate stays in place
        // anyway.
        if (mUiDelegate == null) {
            EmptyPanel emptyPanel = new EmptyPanel();
            mUiDelegate = emptyPanel;
            try {
                emptyPanel.initEmptyView(mHostActivity);
                mUiDelegate.setCallbackListener(new UiDelegateListener() {});
            } catch (Exception e) {
                Logger.error(TAG, "基线EmptyPage 设置异常");
            }
        }
        // The delegate's view replaces any earlier empty layout. The retry click listener is
        // attached only when that view exists.
        mEmptyPageLayout = mUiDelegate.getView();
        if (mEmptyPageLayout != null) {
            initEmptyLayoutListener();
        }
        return mEmptyPageLayout;
    }

    public boolean canGoForward() {
        if (mWebCore != null) {
            return mWebCore.canGoForward();
        }
        return false;
    }

    public void clearWebViewShareItem() {
        mWebViewShareItem = null;
    }

    /**
     * Applies the container configuration. Progress colors are set and the bar hidden if
     * showProgress is false, and then a bridger bundle is created either from the registry by name
     * or, failing that, from the class name by reflection.
     */
    public void conf(QYWebContainerConf conf) {
        if (conf != null) {
            if (mProgress != null) {
                mProgress.setStartColor(conf.progressStartColor);
                mProgress.setEndColor(conf.progressEndColor);
                if (!conf.showProgress) {
                    mProgress.setVisibility(View.GONE);
                }
            }
            Class<?> bundleClass = BridgerBundleRegistry.getInstance().getBundleClass(conf.bridgerBundleName);
            if (bundleClass != null) {
                try {
                    // Only an instance of QYWebviewCoreBridgerBundle is used. Anything else is
                    // dropped without a log, and reflection errors are printed and logged at
                    // verbose level.
                    Object bundle = bundleClass.newInstance();
                    if (bundle instanceof QYWebviewCoreBridgerBundle) {
                        setBridgerBundle((QYWebviewCoreBridgerBundle) bundle);
                        mQYWebviewCoreBridgerBundle = (QYWebviewCoreBridgerBundle) bundle;
                    }
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                    Logger.verbose(TAG, e);
                }
            } else {
                try {
                    if (!TextUtils.isEmpty(conf.bridgerBundleClassName)) {
                        Object bundle = Class.forName(conf.bridgerBundleClassName).newInstance();
                        if (bundle instanceof QYWebviewCoreBridgerBundle) {
                            setBridgerBundle((QYWebviewCoreBridgerBundle) bundle);
                            mQYWebviewCoreBridgerBundle = (QYWebviewCoreBridgerBundle) bundle;
                        }
                    }
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                    Logger.verbose(TAG, e);
                }
            }
        }
    }

    /**
     * 彻底清理webview
     */
    public void destroy() {
        // The controllers and the dependent get the web core before mWebCore is cleared. After
        // this, getWebview returns null and most panel methods become no-ops.
        if (!destroyed) {
            if (commonLifecycles != null) {
                commonLifecycles.onDestroy(this, getWebview());
            }
            if (webDependent != null) {
                webDependent.onDestroy(this, getWebview());
            }
            if ( webEngine != null){
                webEngine.onDestroy();
            }
            PingbackWrapper pb = getCurrentPingbackModelWrapper();
            QosReporter.onDestroy(pb);
            mWebCore = null;
            destroyed = true;
        }
    }

    /**
     * 关闭评分引导弹窗
     */
    public void dismissTips() {
        popUpWindowControl.dismissBubble();
    }

    /**
     * Dismisses the store popup through webDependent, if there is one.
     */
    public void dissmissDialog() {
        if (webDependent != null) {
            webDependent.dismissStorePopup(this);
            Logger.info("QYWebDependent", webDependent);
        }
    }

    /**
     * Runs the script only when a web core exists and the SDK is at least LOLLIPOP. The return
     * value is false in every case.
     */
    public boolean evaluateJavascript(String script) {
        if (mWebCore != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebCore.evaluateJavascript(script, null);
        }
        return false;
    }

    /**
     * 判断该 https url 是否由 http url 替换而来且尚未记录为报错 url，
     * 若是则记录到报错列表并返回 true
     */
    public boolean existReplaceHttpSchemeUrl(String prevUrl) {
        // Only https URLs are checked. The query is stripped before comparing, and
        // UrlHelper.toHttp gives the http form that needReplaceHttpSchemeUrl would have stored. A
        // given https URL makes this return true once, because the first true call adds it to
        // mErrorHttpsUrls and later calls see it there.
        if (StringUtils.isNotEmpty(prevUrl) && prevUrl.startsWith("https://")) {
            prevUrl = QYWebviewBusinessUtil.stripUrlQuery(prevUrl);
            String httpUrl = UrlHelper.toHttp(prevUrl);
            if (mReplaceHttpSchemeUrls.contains(httpUrl)
                && !mErrorHttpsUrls.contains(prevUrl)) {
                mErrorHttpsUrls.add(prevUrl);
                return true;
            }
        }
        return false;
    }

    public boolean getAutoDownloadClick() {
        return mAutoDownloadClick;
    }

    public QYWebCustomBottom getBottomLayout() {
        return bottomLayout;
    }

    public boolean getCanGoBack() {
        return canGoBack;
    }

    public String getCurrentPagerUrl() {
        return mCurrentPagerUrl;
    }

    public PingbackWrapper getCurrentPingbackModelWrapper() {
        // A CommonWebView host supplies its own page QoS model. Any other host uses
        // mViewPingbackModel, which stays null until the first load creates it.
        PingbackWrapper pb;
        if (mHostActivity instanceof CommonWebView) {
            pb = ((CommonWebView)mHostActivity).getPagePingbackQosModel();
        } else {
            pb = mViewPingbackModel;
        }
        return pb;
    }

    /**
     * 获取当前webview打开的链接
     *
     * @return 当前webview打开的链接
     */
    public String getCurrentUrl() {
        // Asks the web view itself, so it can differ from mLoadUrl, which keeps the last URL
        // passed to setURL.
        if (getWebview() != null) {
            return getWebview().getUrl();
        } else {
            return null;
        }
    }

    @PrivateAPI
    public String getDownloadOverrideUrl() {
        return downloadOverrideUrl;
    }

    public View getEmptyPageLayout() {
        return mEmptyPageLayout;
    }

    public TextView getEmptyPageText() {
        return mEmptyPageText;
    }

    public String getH5FeedbackInfo() {
        // A null feedback value set through setH5FeedbackInfo comes back as an empty string.
        if (mH5FeedbackInfo == null) {
            return "";
        } else {
            return mH5FeedbackInfo;
        }
    }

    public boolean getHasRetry() {
        return mHasReTry;
    }

    public TextView getHeadView() {
        return mHeadView;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    @PrivateAPI
    public long getInitEndTime() {
        return initEndTime;
    }

    @PrivateAPI
    public long getInitStartTime() {
        return initStartTime;
    }

    public boolean getIsValidClick() {
        return isValidClick;
    }

    public JSCallBack getJSCallBack() {
        return mJSCallBack;
    }

    public boolean getJustDownloadClick() {
        return mJustDownloadClick;
    }

    public String getLastPagerUrl() {
        return lastPagerUrl;
    }

    public JSONObject getLongPressedEventArguments() {
        return mLongPressedEventArguments;
    }

    @Deprecated
    public BridgeImpl getOrCreateBridge(){
        // The engine is created only once, and only when a builder exists and a web core is
        // attached. Calls before that return the current engine, which may be null.
        if(mBridgeBuilder != null && webEngine == null && getWebview() != null){
            webEngine = mBridgeBuilder.setWebView(getWebview()).create();
        }
        try {
            if (webEngine != null) {
                // On each call the panel's init start and end times are rewritten into the App
                // plugin config. Any exception while doing so, such as a missing App config, is
                // printed and the engine is still returned.
                PluginConfig appPluginConfig = webEngine.getConfig().getPluginConfig("App");
                appPluginConfig.putLong("initStart", initStartTime);
                appPluginConfig.putLong("initEnd", initEndTime);
                webEngine.getConfig().putPluginConfig("App", appPluginConfig);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return webEngine;
    }

    public String getPlaysource() {
        return mPlaysource;
    }

    public BridgeJSCallBack getQYWebviewCoreCallback() {
        return mQYWebviewCoreCallback;
    }

    public List<String> getSchemeList() {
        return mSchemeList;
    }

    public WebViewCallBack.ISharePopWindow getSharePopWindow() {
        return mSharePopWindow;
    }

    public Dialog getStoreAlertDialog() {
        return mPopDialog;
    }

    public String getURL() {
        return mLoadUrl;
    }

    public ViewProvider getUiDelegate() {
        return mUiDelegate;
    }

    public InteractiveWebChromeClient getWebChromeClient() {
        return commonWebChromeClient;
    }

    public InteractiveWebViewClient getWebViewClient() {
        return commonWebViewClient;
    }

    public CommonWebViewConfiguration getWebViewConfiguration() {
        // When no configuration is set, a new default is built on every call and is not stored.
        // Changes made to the returned object are therefore not kept.
        if (webViewConfiguration == null) {
            return new CommonWebViewConfiguration.Builder().build();
        }
        return webViewConfiguration;
    }

    @PrivateAPI
    public WebViewEventDispatcher getWebViewEventDispatcher() {
        return this.webViewEventDispatcher;
    }

    public String getWebViewImgUrl(WebView.HitTestResult result) {
        // The image URL is the hit result's extra, read only for image and image-link hits. Every
        // other hit type, or a null result, gives null.
        if (result != null
                && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            String imgUrl = result.getExtra();
            return imgUrl;
        }
        return null;
    }

    public WebViewShareItem getWebViewShareItem() {
        // When the configuration has share registration params and a share item exists, the params
        // are added to the item's bundle under KEY_SHARE_REG_BIZ_PARAMS. An absent bundle is
        // created first, and a key that is already there is left alone.
        if ( getWebViewConfiguration() != null &&
                StringUtils.isNotEmpty(getWebViewConfiguration().shareRegBizParams)
                &&mWebViewShareItem != null) {
            Bundle bundle = mWebViewShareItem.getShareBundle();
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (!bundle.containsKey("KEY_SHARE_REG_BIZ_PARAMS")) {
                bundle.putString("KEY_SHARE_REG_BIZ_PARAMS", getWebViewConfiguration().shareRegBizParams);
                mWebViewShareItem.setShareBundle(bundle);
            }
        }
        return mWebViewShareItem;
    }

    @Nullable
    public QYWebviewCore getWebview() {
        return mWebCore;
    }

    public FrameLayout getmFullScreenVideoLayout() {
        return mFullScreenVideoLayout;
    }

    /**
     * 返回前一个页面
     */
    public void goBack() {
        if (mWebCore != null) {
            // The redirect flag and the last page URL are set before any navigation.
            getWebview().setMayBeRedirect(true);
            setLastPagerUrl(this.getCurrentPagerUrl());

            try {
                // 处理报错https url与修改后的http url相同无法进行goBack的情况
                if (!mErrorHttpsUrls.isEmpty()) {
                    WebBackForwardList backForwardList = mWebCore.copyBackForwardList();
                    // Walks history backward from the entry before the current one. Each entry
                    // that is a recorded error https URL or the confirm page costs one extra
                    // goBack, and the walk stops at the first entry that is neither. Example:
                    // history [A, B(error), confirm, C] with C current gives two extra calls plus
                    // the final one, three steps back to A.
                    for (int i = backForwardList.getCurrentIndex() - 1; i >= 0; i--) {
                        String url = backForwardList.getItemAtIndex(i).getUrl();
                        url = QYWebviewBusinessUtil.stripUrlQuery(url);
                        if (!mErrorHttpsUrls.contains(url)
                                && !url.equals(QYWebviewBusinessUtil.stripUrlQuery(ExternalUrlSecurity.getConfirmPageUrl()))) {
                            break;
                        } else {
                            mWebCore.goBack();
                        }
                    }
                }
                // This final call runs whether or not the loop ran. Any exception from the history
                // list is printed and logged at verbose level, and no goBack happens.
                mWebCore.goBack();
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                Logger.verbose(TAG, "GoBack: ", e.getMessage());
            }
        }
    }

    /**
     * 进入下一个页面
     */
    public void goForward() {
        if (mWebCore != null) {
            mWebCore.goForward();
        }
    }

    @PrivateAPI
    public void handlePause() {
        if (this.commonLifecycles != null) {
            this.commonLifecycles.onPause(this);
        }
        if (this.webEngine != null) {
            this.webEngine.onPause();
        }
    }

    @PrivateAPI
    public void handleResume() {
        if (this.commonLifecycles != null) {
            this.commonLifecycles.onResume(this);
        }
        if (webDependent != null) {
            webDependent.onResume(this);
        }
        if (this.webEngine != null) {
            this.webEngine.onResume();
        }
    }

    /**
     * 隐藏progressBar
     */
    public void hideProgressBar() {
        if (getProgressBar() != null) {
            getProgressBar().setVisibility(View.GONE);
        }
    }

    @Deprecated
    public void initWebView() {
        if (mHostActivity == null) {
            return;
        }
        Logger.verbose(TAG, "-------QYWebviewCorePanel initWebView begin", new SimpleDateFormat(
                "dd-MMM-yyyy HH:mm:ss:SSS").format(new Date()));
        buildContentView();
        disableHardwareAccelerationInSamsung();

        realInitWebView();

        initBottomBtn();
    }

    public boolean isCanGoBack() {
        // The setCanGoBack flag can veto going back even when the web core has history.
        if (mWebCore != null && getCanGoBack()) {
            try {
                // 处理报错https url与修改后的http url相同无法进行goBack的情况
                if (!mErrorHttpsUrls.isEmpty()) {
                    // Counts history entries before the current one that are recorded error https
                    // URLs or the confirm page. Going back is possible only if some other entry
                    // remains. Example: current index 2 with both earlier entries counted gives 2
                    // - 2 = 0, so false.
                    int count = 0;
                    WebBackForwardList backForwardList = mWebCore.copyBackForwardList();
                    int currentIndex = backForwardList.getCurrentIndex();
                    String url;
                    for (int i = 0; i < currentIndex; i++) {
                        url = backForwardList.getItemAtIndex(i).getUrl();
                        url = QYWebviewBusinessUtil.stripUrlQuery(url);
                        if (mErrorHttpsUrls.contains(url)
                            || url.equals(QYWebviewBusinessUtil.stripUrlQuery(ExternalUrlSecurity.getConfirmPageUrl()))) {
                            count ++;
                        }
                    }

                    if (currentIndex - count > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }

            // Reached when no error URLs are recorded or the history check threw.
            return mWebCore.canGoBack();
        }
        return false;
    }

    public boolean isCatchJSError() {
        return catchJSError;
    }

    public boolean isEmptyLayout() {
        return mIsEmptyLayout;
    }

    public boolean isFilterToNativePlayer() {
        return mFilterToNativePlayer;
    }

    public boolean isIsShouldAddJs() {
        // A current page on a trusted domain counts as needing JS, whatever setIsShouldAddJs
        // stored.
        if (QYWebviewBusinessUtil.isTrustedDomainUrl(mCurrentPagerUrl)) {
            return true;
        } else {
            return mIsShouldAddJs;
        }
    }

    public boolean isScrollToTop() {
        return mWebCore != null && mWebCore.isScrollToTop();
    }

    /** Whether the page is scrolled away from its top, where an immersive title bar gives way. */
    public boolean isNonImmersive() {
        return !isScrollToTop();
    }

    public boolean isWhileHostSpecialApi(String method) {
        // Checks the method against the URL last set through setURL, not the page now shown.
        if (QYWebviewBusinessUtil.shouldOverrideUrl(mLoadUrl, method)) {
            return true;
        } else {
            return false;
        }
    }

    public void loadUrl(String url) {
        // The pingback runs with the URL as given, before any rewriting.
        initAndSendLoadPingback(url);
        if (AppConstants.isOEM()) {
            url = HttpsDomainHelper.replaceToHttps(url);
        }
        // Rewrites happen in order: OEM https replacement, the cache marker from appendMC, then
        // the ad cache state, then the http-to-https upgrade. The final urlMc is what is loaded
        // and recorded.
        String urlMc = appendMC(url);

        // Runs only when the provider reports app version code 1. The special map takes priority,
        // and the general map is used when the special one is null or empty.
        if (WebContainerConfig.getInstance().provider != null &&
                WebContainerConfig.getInstance().provider.getAppVersionCode(this.mHostActivity) == 1) {
            // 优先使用 SpecialResMap，为空时使用 ResMap，判断是否命中缓存
            HashMap<String, String> cacheResMap = SpecialResMap.getInstance().getResMap();
            if (cacheResMap == null || cacheResMap.size() == 0) {
                cacheResMap = ResMap.getInstance().getResMap();
                Logger.debug(TAG, "loadUrl(): cacheResMap=ResMap");
            } else {
                Logger.debug(TAG, "loadUrl(): cacheResMap=SpecialResMap");
            }
            if (cacheResMap != null && cacheResMap.size() > 0) {
                boolean cacheHit = isUrlHitCache(cacheResMap, urlMc);
                Logger.debug(TAG, "loadUrl(): cacheHit=" + cacheHit);
                urlMc = webDependent.addAdCacheStateToUrl2(urlMc, cacheHit);
            }
        }

        // 若url需要进行replace https处理则进行替换
        if (needReplaceHttpSchemeUrl(urlMc)) {
            urlMc = UrlHelper.toHttps(urlMc);
        }

        // setURL must follow the load, since tryUpdateInitBottom returns early while mLoadUrl is
        // still empty.
        commonLifecycles.loadUrlInCore(this, getWebview(), urlMc);
        setURL(urlMc);
        tryUpdateInitBottom();

        PageRecord cachedItem = WebContainerConfig.getInstance().getCachedItem(urlMc);
        if (cachedItem != null) {
            // Stamps the record with local time in yyyy-MM-dd HH:mm:ss form.
            cachedItem.loadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.CHINA).format(System.currentTimeMillis());
        }
    }

    /**
     * Unlike loadUrl, this and loadUrlWithOutFilter skip the cache marker, the ad cache state and
     * the https upgrade. Only the OEM replacement is applied.
     */
    public void loadUrl(String url, Map<String, String> headers) {
        initAndSendLoadPingback(url);
        if (AppConstants.isOEM()) {
            url = HttpsDomainHelper.replaceToHttps(url);
        }
        commonLifecycles.loadUrlWithHeaders(this, url, headers);
        setURL(url);
        tryUpdateInitBottom();
    }

    public void loadUrlWithOutFilter(String url) {
        initAndSendLoadPingback(url);
        if (AppConstants.isOEM()) {
            url = HttpsDomainHelper.replaceToHttps(url);
        }
        commonLifecycles.loadUrl(this, url);
        setURL(url);
        tryUpdateInitBottom();
    }

    /**
     * 判断是否需要将url进行替换http scheme
     *
     * @return 此处根据https scheme的黑名单来决定是否需要进行替换
     */
    public boolean needReplaceHttpSchemeUrl(String url) {
        // Only http URLs qualify, compared without their query. A URL already recorded returns
        // false. Otherwise the switch's comma-separated host blacklist is checked: an entry "*" or
        // one equal to the URL's host blocks the upgrade. A URL that is not blocked is recorded
        // and returns true.
        if (StringUtils.isNotEmpty(url) && url.startsWith("http://")) {
            url = QYWebviewBusinessUtil.stripUrlQuery(url);
            if (mReplaceHttpSchemeUrls.contains(url)) {
                return false;
            } else {
                try {
                    String blackHostList = SwitchHelper.getHttpSchemeReplaceBlackList();
                    boolean _needReplaceHttpSchemeUrl = true;
                    if (StringUtils.isNotEmpty(blackHostList)) {
                        String[] hosts = blackHostList.split(",");
                        String host = Uri.parse(url).getHost();
                        for (String h : hosts) {
                            // A URL with no host makes host.equals throw unless "*" comes first,
                            // and the catch below then returns false.
                            if ("*".equals(h) || host.equals(h)) {
                                _needReplaceHttpSchemeUrl = false;
                                break;
                            }
                        }
                    }
                    if (_needReplaceHttpSchemeUrl) {
                        mReplaceHttpSchemeUrls.add(url);
                    }
                    return _needReplaceHttpSchemeUrl;
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        webEngine.onActivityResult(requestCode, resultCode, data);
        getWebChromeClient().onActivityResult(requestCode, resultCode, data);
    }

    public void onPageEnd(WebView webView, String url) {
        // The script tag is injected only above LOLLIPOP (strictly greater) and only when an
        // inject URL is configured. The configured URL is placed inside the script text unescaped.
        if (webViewConfiguration != null
                && !TextUtils.isEmpty(webViewConfiguration.injectJsUrl)
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.evaluateJavascript("var newscript = document.createElement(\"script\");" +
                    "newscript.src=\"" + webViewConfiguration.injectJsUrl + "\";"
                    + "document.body.appendChild(newscript);", null);
        }
        webViewEventDispatcher.dispatchPageLoadFinishedEvent(new PageLoadFinishedEvent() {});
        if (mCallback != null) {
            mCallback.pageFinished(this, webView, url);
        }
        QosReporter.onPageFinished(getCurrentPingbackModelWrapper());
    }

    public void onPageStart(WebView view, String url, Bitmap favicon) {
        if (mCallback != null) {
            mCallback.pageStarted(this, view, url, favicon);
        }
        // Updates mCurrentPagerUrl and the host text from the starting URL, after the callback has
        // seen the event.
        setOriginView(url);
        QosReporter.onPageStarted(getCurrentPingbackModelWrapper());
    }

    public void onPause() {
        // When WebViewLifecycleEventHandler reports the panel as bound, this does nothing, and
        // pause work is left to handlePause.
        if(!WebViewLifecycleEventHandler.isLifecycleBound(this)){
            handlePause();
        }
    }

    public void onProgressChange(int newProgress) {
        Logger.verbose(TAG, "progress = " + newProgress);

        // With hideProgressBar configured, the bar is made INVISIBLE again on every progress
        // update, undoing any earlier show.
        if (null != webViewConfiguration && null != mProgress && webViewConfiguration.hideProgressBar) {
            mProgress.setVisibility(View.INVISIBLE);
        }

        if (mCallback != null) {
            mCallback.onProgressChange(this, newProgress);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        webEngine.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getWebChromeClient().onRequestPermissionsResult(requestCode, permissions, grantResults);
        QYWebViewCoreBridgerAgentCallbackImp.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 105 matches the storage permission request made in the long-press handler. When it
        // is granted, the image menu opens for the image URL saved at the long press, and a denial
        // shows a toast.
        if (requestCode == 105) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePopupHelper.showImageMenu(this, getImgUrl());
            } else {
                QYWebViewUtils.defaultLongTimeToast(mHostActivity.getApplicationContext(),
                        mHostActivity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
            }
        }

    }

    public void onResume() {
        if(!WebViewLifecycleEventHandler.isLifecycleBound(this)){
            handleResume();
        }
    }

    public void onTitleChange(String title) {
        if (mCallback != null) {
            mCallback.onTitleChange(this, title);
        }
    }

    public void realInitWebView() {
        // Binds the panel to the lifecycle owner, which may be null. It then resets the click flag
        // and sets the empty-tag user agent, which also captures originUA.
        WebViewLifecycleEventHandler.bindLifecycle(this, mLifecycleOwner); // 注册生命周期
        isValidClick = false;
        setUserAgent("");

        setSharePopWindow(ShareWindowHelper.getSharePopWindow(this));

        commonWebViewClient = new InteractiveWebViewClient(this);
        commonWebChromeClient = new InteractiveWebChromeClient(this);

        // Everything from here to the end of this block needs a web core. Without one there is no
        // bridge, no download, key or long-press listener, and webEngine stays null.
        if (getWebview() != null) {
            if(mBridgeBuilder == null){
                mBridgeBuilder = new BridgeImpl.Builder((FragmentActivity) mHostActivity);
            }
            LegacyWebViewListener webViewListener = new LegacyWebViewListener(this);
            // The inner plugins are added to the builder. The listener list includes the progress
            // listener, which uses the bar built earlier in buildContentView.
            mBridgeBuilder.addInnerPlugin(LegacyJsBridgeCompatPlugin.class)
                    .addInnerPluginInstance(new AdPlugin(this))
                    .addInnerPluginInstance(new BaseLinePlugin(this))
                    .addInnerPluginInstance(new DownloadPlugin(this))
                    .addInnerPluginInstance(new SharePlugin(this))
                    .addInnerPluginInstance(new UIPlugin(this))
                    .addInnerPlugins(PluginRegistry.getPluginClasses())
                    .setWebView(getWebview())
                    .addWebViewListener(new ApmPageListener())
                    .addWebViewListener(webViewListener)
                    .addWebViewListener(new WebProgressBarListener(mProgress)) // 设置 ProgressBar 显示和隐藏
                    .setSslErrorListener(new SslErrorConfirmListener(this)) // 设置 SSL 证书校验
                    .setAuthorizationController(new AuthorizationController() {
                        @Override
                        public boolean authorizePluginCall(PluginCall call, PluginCallSite callSite) {
                            // For legacyCompat calls the call is denied when its URL and func
                            // match a rule. It is also denied when the host is a QYWebContainer
                            // and none of these hold: shouldAddJs on the panel, shouldAddJs in the
                            // configuration, the func is filtered, the func is special for the
                            // loaded URL. Every other legacyCompat call is allowed.
                            if ("legacyCompat".equals(call.getPluginId())) {
                                String func = "";
                                if (call.getData() != null) {
                                    func = call.getData().getString("func", "");
                                }
                                return !((
                                        // 不是 QYWebContainer 默认放过
                                        mHostActivity instanceof QYWebContainer
                                            // 配置了 shouldAddJs 时放过
                                            && !isIsShouldAddJs()
                                            // 如果在 webview configuration 进行了配置，则以该配置为优先
                                            && !getWebViewConfiguration().shouldAddJs
                                            // 是否需要过滤该 func 不再注入 JS Object
                                            && !JsApiFilter.isFiltered(func)
                                            // 特殊判断, 业务原有逻辑
                                            && !isWhileHostSpecialApi(func)
                                ) || QYWebviewBusinessUtil.matchesUrlRule(callSite.getUrl(), func));
                            } else {
                                // For other plugins the check key is "pluginId.methodName". A call
                                // is allowed when at least one of trusted domain, special URL,
                                // overriding URL or either shouldAddJs flag holds, and the page
                                // URL and key match no rule.
                                String pluginId = call.getPluginId();
                                String methodName = call.getMethodName();
                                String plugin = pluginId + "." + methodName;
                                String pageUrl = callSite.getUrl();
                                return !(!(
                                        QYWebviewBusinessUtil.isTrustedDomainUrl(pageUrl)
                                        || QYWebviewBusinessUtil.isSpecialWebUrl(pageUrl)
                                        || QYWebviewBusinessUtil.shouldOverrideUrl(pageUrl, plugin)
                                        // 配置了 shouldAddJs 时放过
                                        || isIsShouldAddJs()
                                        // 如果在 webview configuration 进行了配置，则以该配置为优先
                                        || getWebViewConfiguration().shouldAddJs
                                ) || QYWebviewBusinessUtil.matchesUrlRule(pageUrl, plugin));
                            }
                        }
                    })
                    .setWebChromeClient(commonWebChromeClient);
            // Only a QYWebContainer host has a navigation bar to pass to the navigation listener.
            if (mHostActivity instanceof QYWebContainer) {
                mBridgeBuilder.addWebViewListener(new WebNavigationListener(((QYWebContainer) mHostActivity).getNavigationBar()));
            }
            if(CommonOldWebViewHelper.getInstance().isUseNewWebView2Load("interceptJSSDK")){
                mBridgeBuilder.addRequestInterceptor(new LocalJsSdkInterceptor());
            }

            // The offline cache interceptor is added only when the provider reports app version
            // code 1, which is the same test loadUrl uses before looking up the cache maps.
            if (WebContainerConfig.getInstance().provider != null && WebContainerConfig.getInstance().provider.getAppVersionCode(QyContext.getAppContext()) == 1) {
                // 添加离线缓存拦截器
                mBridgeBuilder.addRequestInterceptor(new LocalResourceCacheInterceptor());
            }

            if(!PerfSwitchHelper.isPreCacheDisabled()){
                mBridgeBuilder.addRequestInterceptor(new PreCacheInterceptor());
            }

           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (WebContainerConfig.getInstance().provider != null
                        && WebContainerConfig.getInstance().provider.getScreenHeight(mHostActivity) != 0) {
                    mBridgeBuilder.addRequestInterceptor(new ImgCapListInterceptor());
                }

                if (AppConstants.isOEM()) {
                    mBridgeBuilder.addRequestInterceptor(new OemRequestReplaceInterceptor());
                }
            }
            // Interceptors and listeners must all be on the builder before the engine is created
            // here. Anything added to the builder later does not reach an engine that already
            // exists.
            if (webEngine == null) {
                getOrCreateBridge();
            }

            getWebview().setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    Logger.verbose(TAG, "receive onclick event");
                    // Checks run in order, and several end the download early. A stats callback
                    // takes the download and stops here. A valid click then marks the
                    // just-download flag. The cookie helper may take the download, and an allowed
                    // app channel or disabled downloads also stop it.
                    if (StringUtils.isNotEmpty(downloadOverrideUrl)) {
                        url = downloadOverrideUrl;
                    }
                    if (WebContainerConfig.getInstance().getStatsCallback() != null) {
                        WebContainerConfig.getInstance().getStatsCallback().reportEvent(url, userAgent, contentDisposition, mimetype, contentLength);
                        return;
                    }
                    if (isValidClick) {
                        setJustDownloadClick(true);
                    }

                    if (WebContainerConfig.getInstance().cookieHelper != null
                            && WebContainerConfig.getInstance().cookieHelper.interceptDownload(url, userAgent,
                            contentDisposition, mimetype, contentLength)) {
                        return;
                    }
                    if (QYWebviewBusinessUtil.isAppChannelAllowed(mHostActivity)) {
                        return;
                    }
                    if (webViewConfiguration != null && webViewConfiguration.disableDownload) {
                        return;
                    }
                    // Samsung devices pass without a valid click. Without either, the download is
                    // only flagged as automatic and not handled.
                    if (isValidClick
                            || Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                        webDependent.handleDownloadClick(getCurrentUrl(), url, oldDownloadUrl);
                        oldDownloadUrl = url;
                    } else {
                        setAutoDownloadClick(true);
                        Logger.debug(TAG, "user click,but not deal with");
                        return;
                    }
                    Logger.verbose(TAG, "us:", userAgent, "content:", contentDisposition, "mime:", mimetype, "length:", contentLength);
                }
            });

            getWebview().setOnkeyDownListener(new QYWebviewCore.OnKeyDownListener() {
                @Override
                public boolean onKeyDown() {
                    Logger.info(TAG, "receive click event ");
                    // A key-down on the core counts as a real user click for the next download.
                    // Click types 0 and 11 also fire the shared click helper, and returning true
                    // means a dispatcher listener consumed the event.
                    isValidClick = true;
                    int clickType = 0;
                    if (null != webViewConfiguration) {
                        clickType = webViewConfiguration.clickType;
                        if (clickType == 0 || clickType == 11) {
                            WebClickBtnCallbackHelper.getInstance().fireClick();
                            Logger.info(TAG, "nodifyObservers");
                        }
                    }

                    if (webViewEventDispatcher.dispatchViewClickEvent(new WebViewEventDispatcher.ViewClickEvent())) {
                        return true;
                    }

                    return false;
                }
            });

            getWebview().setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The image URL from the hit test is saved even when the press is not
                    // intercepted. It is intercepted only when the page set a non-zero
                    // INTERCEPT_LONG_PRESSED and the press landed on an image.
                    WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                    setImgUrl(getWebViewImgUrl(result));
                    if (getLongPressedEventArguments() != null &&
                            getLongPressedEventArguments().optInt("INTERCEPT_LONG_PRESSED") != 0
                            && !TextUtils.isEmpty(getImgUrl())) {
                        // With both share and save hidden, the page gets the image URL through the
                        // JS callback with result 1, or result 0 if building the data fails. No
                        // menu is shown.
                        if (getLongPressedEventArguments().optInt("isHideShare") == 1
                                && getLongPressedEventArguments().optInt("isHideSave") == 1) {
                            if (getQYWebviewCoreCallback() != null) {
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("url", getImgUrl());
                                    getQYWebviewCoreCallback().invoke(
                                            createJsNeedJsonObject(data, 1), true);
                                } catch (JSONException e) {
                                    Logger.info(TAG, e);
                                    getQYWebviewCoreCallback().invoke(
                                            createJsNeedJsonObject(data, 0), true);
                                }
                            }
                            return true;
                        }
                        // Below TIRAMISU, writing images needs storage permission. If it is
                        // missing the permission is requested with code 105, and the menu opens
                        // later from onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                                && !PermissionChecker2.hasPermission(mHostActivity.getApplicationContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(mHostActivity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    105);
                        } else {
                            ImagePopupHelper.showImageMenu(QYWebviewCorePanel.this, getImgUrl());
                        }
                        return true;
                    }
                    return false;
                }
            });

        }
        if (Logger.isDebug()) {
            // 调试模式下开启 WebView 远程调试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    WebView.setWebContentsDebuggingEnabled(true);
                } catch (Exception e) {
                    Logger.error(TAG, "fail to setWebContentsDebuggingEnabled");
                }
            }
        }
        // The collector object is exposed to page scripts as qyJsCollector, and only from
        // JELLY_BEAN_MR1 on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addJavascriptInterface(new CommonJSCollectorNew(mHostActivity), "qyJsCollector");
        }
    }

    public void reload() {
        if (this.mWebCore != null) {
            // Before reloading, the reload tag appends the configured user agent if it is missing,
            // as setUserAgent describes.
            setUserAgent("reload");
            this.mWebCore.reload();
        }
    }
    
    public void setAPPSpecialUA() {
        Logger.info(TAG, "webViewConfiguration.mAPPUA ", webViewConfiguration != null ? webViewConfiguration.appUA : null);
        if(webViewConfiguration != null && !StringUtils.isEmpty(webViewConfiguration.appUA)){
            if(mWebCore != null) {
                // Built from originUA rather than the current string, so the result is the
                // captured original, a space and appUA. Example: original "X", appUA "Y" gives "X
                // Y".
                mWebCore.getSettings().setUserAgentString(originUA + " " + webViewConfiguration.appUA);
                Logger.info(TAG, " mWebCore.getSettings().getUserAgentString() ", mWebCore.getSettings().getUserAgentString());
            }
        }
    }

    public void setAllowFileAccess(boolean allow) {
        if (getWebview() != null) {
            getWebview().getSettings().setAllowFileAccess(allow);
            // On these SDKs, file access from file URLs, and universal access from them, is turned
            // off whatever allow is.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                try {
                    getWebview().getSettings().setAllowFileAccessFromFileURLs(false);
                    getWebview().getSettings().setAllowUniversalAccessFromFileURLs(false);
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                    Logger.debug(TAG, e);
                }
            }
        }
    }

    public void setAutoDownloadClick(boolean isAutoDownloadClick) {
        this.mAutoDownloadClick = isAutoDownloadClick;
    }

    public void setBridgerBundle(QYWebviewCoreBridgerBundle bridgerBundle) {
        if (mWebCore != null) {
            mWebCore.setBridgerBundle(bridgerBundle);
        }
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void setCatchJSError(boolean catchJSError) {
        this.catchJSError = catchJSError;
    }

    public void setCurrentPagerUrl(String currentPager) {
        mCurrentPagerUrl = currentPager;
    }

    @PrivateAPI
    public void setDownloadOverrideUrl(String downloadOverrideUrl) {
        this.downloadOverrideUrl = downloadOverrideUrl;
    }

    public void setEmptyLayout(boolean isEmptyLayout) {
        if (isEmptyLayout) {
            // Both branches return early when the flag already has the requested value. The flag
            // is changed even when no empty layout exists.
            if (isEmptyLayout()) {
                return;
            }
            setIsEmptyLayout(true);
            if (getEmptyPageLayout() == null) {
                return;
            }
            getEmptyPageLayout().setVisibility(View.VISIBLE);
            // An EmptyView is put in network-error state, and its tips link opens the network
            // error route with the current URL.
            if (getEmptyPageLayout() instanceof EmptyView) {
                ((EmptyView) getEmptyPageLayout()).setNetError(true);
                ((EmptyView) getEmptyPageLayout()).setTipsClickListener(new EmptyView.TipsClickListener() {
                    @Override
                    public void onTipsClick() {
                        QYIntent qyIntent = new QYIntent("iqiyi://router/net_error_tips");
                        qyIntent.withParams("url", getCurrentUrl());
                        ActivityRouter.getInstance().start(getContext(), qyIntent);
                    }
                });
            }
        } else {
            if (!isEmptyLayout()) {
                return;
            }
            setIsEmptyLayout(false);
            if (getEmptyPageLayout() == null) {
                return;
            }
            getEmptyPageLayout().setVisibility(View.GONE);
        }
    }

    public void setEmptyPageLayout(RelativeLayout emptyLayout) {
        mEmptyPageLayout = (WebErrorView) emptyLayout;
    }

    public void setEmptyPageText(TextView emptyText) {
        mEmptyPageText = emptyText;
    }

    public void setFilterToNativePlayer(boolean filterToNativePlayer) {
        mFilterToNativePlayer = filterToNativePlayer;
    }

    public void setForbiddenGeoPermissionRequest(boolean forbidden) {
        if (commonWebChromeClient != null) {
            commonWebChromeClient.setForbiddenGeoPermissionRequest(forbidden);
        }
    }

    public void setH5FeedbackInfo(String h5FeedbackInfo) {
        mH5FeedbackInfo = h5FeedbackInfo;
    }

    /**
     * 设置webview不使用硬件加速
     */
    public void setHardwareAccelerationDisable(boolean disable) {
        if (disable && getWebview() != null) {
            getWebview().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setHasReTry(boolean reTry) {
        mHasReTry = reTry;
    }

    public void setHeadView(TextView headView) {
        mHeadView = headView;
    }

    @PrivateAPI
    public void setHostActivity(FragmentActivity hostActivity) {
        mHostActivity = hostActivity;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public void setIsEmptyLayout(boolean isEmptyLayout) {
        mIsEmptyLayout = isEmptyLayout;
    }

    public void setIsShouldAddJs(boolean isShouldAddJs) {
        mIsShouldAddJs = isShouldAddJs;
    }

    public void setIsValidClick(boolean isValidClick) {
        this.isValidClick = isValidClick;
    }

    public void setJSCallBack(JSCallBack jsCallBack) {
        mJSCallBack = jsCallBack;
    }

    public void setJustDownloadClick(boolean justDownloadClick) {
        mJustDownloadClick = justDownloadClick;
    }

    public void setLastPagerUrl(String lastPagerUrl) {
        this.lastPagerUrl = lastPagerUrl;
    }

    public void setLaunchAppResolvedEventListener(LaunchAppResolvedEventListener listener) {
        this.webViewEventDispatcher.setLaunchAppResolvedEventListener(listener);
    }

    public void setLaunchAppResultEventListener(LaunchAppResultEventListener listener) {
        this.webViewEventDispatcher.setLaunchAppResultEventListener(listener);
    }

    public void setLongPressedEventArguments(JSONObject arguments) {
        mLongPressedEventArguments = arguments;
    }

    /**
     * 来源视图设置
     */
    public void setOriginView(String url) {
        setCurrentPagerUrl(url);
        // The head view must exist, which buildContentView ensures. A URL with no host blanks the
        // text, and otherwise the host is inserted into the fixed sentence.
        Uri uri = Uri.parse(url);
        String host = null;
        if (uri != null) {
            host = uri.getHost();
        }
        if (TextUtils.isEmpty(host)) {
            getHeadView().setText("");
        } else {
            getHeadView().setText(String.format("网页由%1$s提供", host));
        }
    }

    public void setPageLoadFinishedEventListener(PageLoadFinishedEventListener listener) {
        this.webViewEventDispatcher.setPageLoadFinishedEventListener(listener);
    }

    public void setPlaysource(String playsource) {
        mPlaysource = playsource;
    }

    public void setQYWebviewCoreCallback(BridgeJSCallBack callback) {
        mQYWebviewCoreCallback = callback;
    }

    public void setSharePopWindow(WebViewCallBack.ISharePopWindow sharePopWindow) {
        mSharePopWindow = sharePopWindow;
        if (mHostActivity instanceof QYWebContainer) {
            ((QYWebContainer) mHostActivity).setShowShareButton(true);
        }
    }

    public void setShowOrigin(boolean isShowOrigin) {
        if (getWebview() != null) {
            getWebview().setScrollEnable(isShowOrigin);
        }
    }

    public void setStoreAlertDialog(Dialog dialog) {
        mPopDialog = dialog;
    }

    public void setURL(String url) {
        // Empty and javascript: URLs are ignored, so mLoadUrl keeps the last real page. The record
        // for the URL gets its url, init duration and, if a configuration exists, its entry and
        // the block and position joined by "||".
        if (StringUtils.isNotEmpty(url) && !url.startsWith("javascript:")) {
            this.mLoadUrl = url;
            PageRecord cachedItem = WebContainerConfig.getInstance().getCachedItem(url);
            if (cachedItem != null) {
                cachedItem.url = url;
                cachedItem.initDuration = getInitEndTime() - getInitStartTime() + "";
                if (webViewConfiguration != null) {
                    cachedItem.entry = webViewConfiguration.entry;
                    cachedItem.entryDetail = webViewConfiguration.entryBlock + "||" + webViewConfiguration.entryPosition;
                }
            }
            // With pull reload enabled, the web core's push callback is replaced on every setURL
            // and reloads the page.
            if (webViewConfiguration != null && webViewConfiguration.enablePullReload) {
                if (mWebCore != null) {
                    mWebCore.setPushCallback(new ScrollWebView.PushCallback() {
                        @Override
                        public void callback() {
                            Logger.debug(TAG, "PushCallback  relaod");
                            reload();
                        }
                    });
                }
            }

        }
    }

    public void setUiDelegate(ViewProvider uiDelegate) {
        this.mUiDelegate = uiDelegate;
    }

    public void setUserAgent(String tag) {
        if(mWebCore == null){
            return;
        }
        // Tags work as follows. An empty or null tag captures originUA and appends the configured
        // agent plus the dark-mode suffix if it is absent. "virtualApp" appends " virtualApp".
        // "reload" appends like the empty tag, but only without an appUA and only when the string
        // contains a fixed marker. Any other tag replaces the whole string.
        if (tag == null || "".equals(tag)) {
            String ua = mWebCore.getSettings().getUserAgentString();

            if (StringUtils.isEmpty(originUA) && !StringUtils.isEmpty(ua)) {
                originUA = ua;
                Logger.info(TAG, "originUA ", originUA);
            }
            if (WebContainerConfig.getInstance().getUserAgent() != null
                    && !ua.contains(WebContainerConfig.getInstance().getUserAgent())) {
                ua += WebContainerConfig.getInstance().getUserAgent() + getDarkMode();
                mWebCore.getSettings().setUserAgentString(ua);
            }
        } else if (tag.equals(VIRTUALAPP)) {
            String userAgentString = mWebCore.getSettings().getUserAgentString();
            if (!StringUtils.isEmpty(userAgentString)) {
                userAgentString += " " + VIRTUALAPP;
                mWebCore.getSettings().setUserAgentString(userAgentString);
            }
        } else if ("reload".equals(tag)) {
            if (webViewConfiguration != null && StringUtils.isEmpty(webViewConfiguration.appUA)) {
                String userAgentString = mWebCore.getSettings().getUserAgentString();
                if (userAgentString.contains("iqiyi")
                        && WebContainerConfig.getInstance().getUserAgent() != null
                        && !userAgentString.contains(WebContainerConfig.getInstance().getUserAgent())) {
                    userAgentString += WebContainerConfig.getInstance().getUserAgent()
                            + getDarkMode();
                    mWebCore.getSettings().setUserAgentString(userAgentString);
                }
            }
        } else {
            mWebCore.getSettings().setUserAgentString(tag);
        }
    }

    public void setViewClickEventListener(ViewClickEventListener listener) {
        this.webViewEventDispatcher.setViewClickEventListener(listener);
    }

    public void setWebViewConfiguration(CommonWebViewConfiguration webViewConfiguration) {
        // A null configuration is ignored and the previous one stays. Some steps, the plugin
        // registration among them, need the web core and engine that realInitWebView creates.
        if(webViewConfiguration == null){
            return;
        }
        Logger.debug(TAG, webViewConfiguration.toString());
        this.webViewConfiguration = webViewConfiguration;
        setFilterToNativePlayer(webViewConfiguration.filterToNativePlayer);
        setPlaysource(webViewConfiguration.playSource);
        setCatchJSError(webViewConfiguration.catchJSError);
        // A transparent background also hides the head view and turns off scrolling on the web
        // core.
        if (webViewConfiguration.transparentBackground) {
            setBackgroundColor(0x00000000);
            if (mWebCore != null) {
                mWebCore.setBackgroundColor(0x00000000);
            }
            if (mHeadView != null) {
                mHeadView.setVisibility(View.GONE);
            }
            if (getWebview() != null) {
                getWebview().setScrollEnable(false);
            }
        }
        if (webViewConfiguration.useDefaultProgressColor) {
            // A new container conf supplies the default start and end colors.
            QYWebContainerConf conf = new QYWebContainerConf();
            if (mProgress != null) {
                mProgress.setStartColor(conf.progressStartColor);
                mProgress.setEndColor(conf.progressEndColor);
            }
        }
        if (null != webViewConfiguration) {
            adExt = AdBusinessExtension.enable(this);
        }
        if (getWebview() != null) {
            if (null != webViewConfiguration && webViewConfiguration.fitSideScroll) {
                getWebview().setFitSideScrollEnable(webViewConfiguration.fitSideScroll);
            }
        }
        if (null != webViewConfiguration) {
            addCustomPlugin();
        }

        // 设置定位权限提示
        if (null != commonWebChromeClient) {
            if (null != webViewConfiguration && StringUtils.isNotEmpty(webViewConfiguration.locationPermissionNotification)) {
                commonWebChromeClient.setLocationPermissionNotification(webViewConfiguration.locationPermissionNotification);
            }
        }
    }

    public void setWebViewShareItem(WebViewShareItem shareItem) {
        mWebViewShareItem = shareItem;
    }

    public void setmFullScreenVideoLayout(FrameLayout mFullScreenVideoLayout) {
        this.mFullScreenVideoLayout = mFullScreenVideoLayout;
    }

    public void shareToThirdParty(String jsonStr) {
        QYWebviewBusinessUtil.showSharePopWindow(QYWebviewCorePanel.this, jsonStr);
    }

    /**
     * 判断识是否需要禁用登录后的reload逻辑
     * @return true 需要禁用, false 不禁用
     */
    public boolean shouldDisableReloadAfterLogin() {
        // Reads the login-called flag from the Passport plugin instance. A missing handle or
        // another plugin type gives false.
        PluginHandleImpl handle = webEngine.getPlugin("Passport");
        if (handle == null) {
            return false;
        }

        Plugin plugin = handle.getInstance();
        if (plugin instanceof PassportPlugin) {
            return ((PassportPlugin) plugin).getLoginCalledFlag();
        }
        return false;
    }

    public void showTipsPopwindow(long delayMillis, String iconUrl) {
        popUpWindowControl.showBubble(delayMillis, iconUrl);
    }

    private void disableHardwareAccelerationInSamsung() {
        // 暂时先使用SDK判断版本直接禁用WebView的HA
        if (Build.MANUFACTURER.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setHardwareAccelerationDisable(true);
        }
    }

    private String getDarkMode() {
        // The returned suffix starts with a space so it can be appended directly to a user agent.
        return ThemeUtils.isAppNightMode(mHostActivity) ? " QYStyleModel/(dark)" : " QYStyleModel/(light)";
    }

    private void initAndSendLoadPingback(String url){
        initPingbackWrapper(url);
        PingbackWrapper pb = getCurrentPingbackModelWrapper();
        QosReporter.onLoadUrl(pb);
    }

    private void initBottomBtn() {
        bottomLayout = new QYWebCustomBottom(mHostActivity);
        // A generated id lets the web core be laid out ABOVE the bottom bar. The bar then starts
        // hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            @SuppressLint("InlinedApi")
            int uniqueId = View.generateViewId();
            bottomLayout.setId(uniqueId);
        }
        addView(bottomLayout);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayoutParams.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
        if (mWebCore != null) {
            mWebCore.setLayoutParams(relativeLayoutParams);
        }
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    protected void buildContentView() {
        // Child order sets the stacking: head text, web core, empty page, then progress bar on
        // top. The core is skipped if the factory returned none.
        mWebCore = customWebCore();
        mHeadView = customHeadView(getContext());
        addView(mHeadView);
        if (mWebCore != null) {
            mWebCore.setHeadView(mHeadView);
            addView(mWebCore);
        }
        mEmptyPageLayout = getCustomErrorView();
        addView(mEmptyPageLayout);
        mProgress = customProgressBar(getContext());
        addView(mProgress);
    }

    private void initPingbackWrapper(String url){
        // Creates the panel's QoS model once, from the first loaded URL, and never for a
        // CommonWebView host, whose model getCurrentPingbackModelWrapper uses instead.
        if(mViewPingbackModel != null){
            // 只能初始化一次
            return;
        }
        if(mHostActivity instanceof CommonWebView){
            // 如果用CommonWebView承载的情况下，复用CommonWebView的。
            return;
        }
        mViewPingbackModel = new PingbackWrapper(url, PageTypeEnum.VIEW);
    }

    private void initEmptyLayoutListener() {
        if (mEmptyPageLayout == null) {
            return;
        }
        mEmptyPageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no device id or no web core only shows a toast. Otherwise the page
                // reloads and the UI delegate's callback, if any, is told.
                if (WebContainerConfig.getInstance().getDeviceId(v.getContext()) == null || getWebview() == null) {
                    ToastUtils.defaultToast(getContext(), "网络未连接");
                } else {
                    reload();
                    if (mUiDelegate != null && mUiDelegate.getCallback() != null) {
                        mUiDelegate.getCallback().callback();
                    }
                }
            }
        });
    }

    private boolean isUrlHitCache(HashMap<String, String> resMap, String url) {
        String singleUrl = "";
        if (!StringUtils.isEmpty(url) && url.contains(HTML)) {
            singleUrl = url.substring(0, url.indexOf(HTML) + HTML.length());
        }
        String localUrlPath = resMap.get(Uri.encode(singleUrl));
        Logger.debug(TAG,
                "isUrlHitCache(): url=" + url +
                        "\n ,singleUrl=" + singleUrl +
                        "\n ,localUrlPath=" + localUrlPath);
        // A hit needs a non-empty mapped path whose file exists. The local-cache mark goes on the
        // record of mCurrentPagerUrl, not the URL being checked.
        if (!StringUtils.isEmpty(localUrlPath) && new File(localUrlPath).exists()) {
            Logger.debug(TAG, "isUrlHitCache(): use local res load " + url);
            if (WebContainerConfig.getInstance().getCachedItem(mCurrentPagerUrl) != null) {
                WebContainerConfig.getInstance().getCachedItem(mCurrentPagerUrl).localCacheHit = 1;
            }
            return true;
        }

        return false;
    }

    private void resetJsItemParams() {
        WebContainerConfig.getInstance().resetCache();
    }

    private void tryUpdateInitBottom() {
        // Builds the download button only after a URL was loaded and only when the configuration
        // carries button info.
        if (StringUtils.isEmpty(mLoadUrl) || webDependent == null) {
            return;
        }
        CommonWebViewConfiguration config = getWebViewConfiguration();
        if(config == null || StringUtils.isEmpty(config.downloadButtonInfo)){
            return;
        }
        webDependent.initDownloadButton(config.downloadButtonInfo);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        if(getWebview() != null){
            getWebview().addJavascriptInterface(object, name);
        }
    }

    public void addScheme(String scheme) {
        // Schemes are appended without checking for duplicates.
        mSchemeList.add(scheme);
    }
    
    @Override
    public void addWidget(IWebWidget w) {
        super.addWidget(w);
    }

    public interface CallbackListener {
        @Deprecated
        void loadResource(WebView view, String url);

        void pageFinished(QYWebviewCorePanel view, WebView webView, String url);

        void pageStarted(QYWebviewCorePanel view, WebView webView, String url, Bitmap favicon);

        void receivedError(WebView view, int errorCode, String description,
                           String failingUrl);

        void onTitleChange(QYWebviewCorePanel view, String title);

        void onProgressChange(QYWebviewCorePanel view, int newProgress);
    }

    public interface UiDelegateListener {
    }

    /**
     * The page events of the panel, as its hosts (the web container, the side view) take them.
     */
    public interface PageEventListener extends CallbackListener {
    }

    @Override
    @Deprecated // 获取新bridge
    public BridgeImpl getBridge(){
        return webEngine;
    }

    @Override
    public QYWebviewCoreProgress getProgressBar() {
        return mProgress;
    }

    @PrivateAPI
    public void setHostActivity(FragmentActivity hostActivity, LifecycleOwner mLifecycleOwner) {
        this.mHostActivity = hostActivity;
        this.mLifecycleOwner = mLifecycleOwner;
        // Binds again with the new owner, so pause and resume follow its lifecycle from now on.
        WebViewLifecycleEventHandler.bindLifecycle(this, mLifecycleOwner);
    }
}
