/*
 * Hosts one web page in an activity, inside a web core panel that is either reused from
 * CorePanelHolder or newly created, with a status bar above it and a navigation bar picked by the
 * configuration's navigation mode. An optional ContainerPlugin, found by page key or by class
 * name, can add its own views and hooks. onCreate runs initData, which reads the configuration,
 * sets the orientation, builds the views and colors, and only then works out the final URL and
 * loads it. Page callbacks, activity results, permission results and lifecycle calls are passed on
 * to the plugin, global config hooks, a lifecycle listener and the panel. Back presses go through
 * an optional listener, then web history, then a route to the main page or finish().
 */
package com.iqiyi.webcontainer.interactive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.webcontainer.base.init.WebEnvironmentInitializer;
import app.webcontainer.ui.LifecycleListener;
import app.webcontainer.ui.WebContainerConfig;
import app.webcontainer.ui.WebContainerProvider;
import app.webview.delegate.EmptyPanel;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.conf.WebContainerEvents;
import com.iqiyi.webcontainer.cons.BackToMainState;
import com.iqiyi.webcontainer.utils.ActionCallback;
import com.iqiyi.webcontainer.utils.FeedBackClickNotifier;
import com.iqiyi.webcontainer.utils.QYWebviewBusinessUtil;
import com.iqiyi.webcontainer.utils.TaskDispatcher;
import com.iqiyi.webcontainer.utils.UrlHelper;
import com.iqiyi.webcontainer.view.CorePanelHolder;
import com.iqiyi.webcontainer.view.ShareMenuController;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebViewConf;
import com.iqiyi.webview.baseline.activity.BaseLineWebActivity;
import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import com.iqiyi.webview.container.DoNotUseOldContainerCompat;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.utils.ExternalUrlSecurity;
import com.iqiyi.webview.webcore.BridgeImpl;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentExtras;
import com.velreren.baselib.utils.color.ColorUtils2;

import java.lang.ref.WeakReference;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Route key for this activity, in the same router scheme as the main_page route that shouldGoBack
 * starts.
 */
@RouterMap("iqiyi://router/qy_web_container")
public class QYWebContainer extends BaseLineWebActivity implements QYWebviewCorePanel.PageEventListener {
    /**
     * Log tag for every Logger call in this class.
     */
    private static final String TAG = "QYWebDependent";

    public static final String QYWEBCONTAINER_BUSINESS_CONF_K = "QYWEBCONTAINER_BUSINESS_CONF_K";
    /**
     * Intent extra key. Both initData and requestOrientation read the parcelable configuration
     * from it.
     */
    public static final String QYWEBCONTAINER_CONF_K = "_$$_navigation";

    /**
     * Null until setWebViewConfiguration or initData fills it. Once initData has run it is never
     * null, because a default QYWebContainerConf is created when the intent carries none.
     */
    private QYWebContainerConf mQYWebContainerConf = null;
    /**
     * Plugin chosen in buildContent; null when no class is found or the instance is not a
     * ContainerPlugin. Each page callback below checks it for null first. onDestroy clears it.
     */
    public ContainerPlugin mQYWebContainerWndClass = null;
    private String to = "";
    /**
     * Final URL built step by step by initUrl; also read by needAddParamsFromCloud.
     */
    private String mLoadUrl;
    /**
     * Standard bar. It stays null in navigation mode 5 and in unknown modes, unless
     * setNavigationBar supplies one.
     */
    private QYWebCustomNav mNavigationBar = null;
    private View mCustomNavigationBar = null;
    private CustomNavigationBase mCustomNavigationBase = null;
    /**
     * Root, web container and top layouts all come from the base activity in buildContent. The
     * status bar and navigation bar both go into mLinearLayout_top, which also takes the gradient
     * background.
     */
    public FrameLayout mOutterLayout = null;
    public FrameLayout mFullScreenVideoLayout = null;
    public LinearLayout mLinearLayout = null;
    public LinearLayout mLinearLayout_top = null;
    /**
     * Set by createCorePanel. It can stay null if building throws, so most uses check it first.
     */
    private QYWebviewCorePanel mWebViewCorePanel = null;
    /**
     * Copied from conf.lockTitle in initData before buildContent, so createNavigationBar already
     * sees the right value.
     */
    private boolean mShouldLockTitleChange = false;
    public boolean mShowShareButton = false;
    public boolean mIsGettingShareData = false;

    /**
     * Status bar view made by createStatusBar; it is the first child added to mLinearLayout_top.
     */
    protected LinearLayout mStatusBarView;
    public UserTracker userTracker;

    /**
     * Set in onResume and cleared in onPause and onStop, so it only points at an instance between
     * those calls. Being weak, it does not keep a finished activity in memory.
     */
    private static WeakReference<QYWebContainer> topInstance;

    /**
     * 是否是返回键返回
     */
    private boolean isBackKey = false;

    /**
     * Called from initNavigationBar with the color from getNavigationBarColor. A color of 0 means
     * no provider color, and the bar keeps its own background.
     */
    @Override
    protected QYWebCustomNav createNavigationBar(int navigationBarColor) {
        QYWebCustomNav navigationBar = new QYWebCustomNav(this);
        navigationBar.init(getBridge());
        if (navigationBarColor != 0) {
            navigationBar.setBackgroundColor(navigationBarColor);
        }
        navigationBar.setShouldLockTitle(mShouldLockTitleChange);
        return navigationBar;
    }

    @SuppressLint("AddJavascriptInterface")
    private void init() {
        setWebViewConfiguration2QYWebviewCorePanel();
        initUrl();
        if (mQYWebContainerConf instanceof CommonWebViewConfiguration) {
            if (getWebcorePanel() != null && !((CommonWebViewConfiguration) mQYWebContainerConf).loadOnCreate) {
                QYWebviewCorePanel corePanel = CorePanelHolder.getInstance().getCorePanel();
                if (corePanel == null) {
                    getWebcorePanel().loadUrl(mLoadUrl);
                    getWebcorePanel().setAPPSpecialUA();
                }
            }
            // showOrigin=false turns off web view scrolling through setShowOrigin.
            if (!((CommonWebViewConfiguration) mQYWebContainerConf).showOrigin) {
                setShowOrigin(false);
            }
        }
    }

    private void initUrl() {
        WebContainerEvents.record("from Conf", mLoadUrl = mQYWebContainerConf.url);
        WebContainerEvents.record("after Extend", mLoadUrl = getExtendUrl(mLoadUrl));
        // Params are added only when the configuration does not ask to skip them and the URL's
        // host is on the cloud host list.
        if (mQYWebContainerConf instanceof CommonWebViewConfiguration
                && !((CommonWebViewConfiguration) mQYWebContainerConf).skipAddParams && needAddParamsFromCloud()) {
            mLoadUrl = addParams(mLoadUrl);
        }
        if (mQYWebContainerConf instanceof CommonWebViewConfiguration
                && ((CommonWebViewConfiguration) mQYWebContainerConf).needProcessUrl) {
            // Whether to switch to https is decided by the panel. When the panel is null because
            // building failed, the scheme is left as it is.
            if (mWebViewCorePanel != null && mWebViewCorePanel.needReplaceHttpSchemeUrl(mLoadUrl)) {
                mLoadUrl = UrlHelper.toHttps(mLoadUrl);
            }
            mLoadUrl = ExternalUrlSecurity.wrapWithConfirmPage(mLoadUrl);
        }
        WebContainerEvents.record("after addParams", mLoadUrl);
    }

    /**
     * Plugin lookup first asks WndClassRegistry by conf.rpage; only when that gives no class does
     * it load conf.containerClassName by reflection. Any reflection error is only logged and
     * leaves the plugin null, and the page still builds without it.
     */
    private void buildContent() {
        mOutterLayout = getRootLayout();
        mLinearLayout = getWebViewContainerLayout();
        mLinearLayout_top = getStatusBarLayout();
        Class wndClass = WndClassRegistry.getInstance().getWndClass(mQYWebContainerConf.rpage);
        Object builderObj = null;

        if (wndClass != null) {
            try {
                builderObj = wndClass.newInstance();
            } catch (IllegalAccessException e) {
                Logger.debug(TAG, e);
            } catch (InstantiationException e) {
                Logger.debug(TAG, e);
            }
        } else {
            try {
                if (mQYWebContainerConf != null && mQYWebContainerConf.containerClassName != null) {
                    builderObj = Class.forName(mQYWebContainerConf.containerClassName).newInstance();
                }
            } catch (IllegalAccessException e) {
                Logger.debug(TAG, e);
            } catch (InstantiationException e) {
                Logger.debug(TAG, e);
            } catch (ClassNotFoundException e) {
                Logger.debug(TAG, e);
            }
        }

        // Objects of any other type are dropped. The plugin gets this activity as both context and
        // container before buildNavigationBar, which needs it for modes 3 to 5.
        if (builderObj instanceof ContainerPlugin) {
            mQYWebContainerWndClass = ((ContainerPlugin) builderObj);
            mQYWebContainerWndClass.context = this;
            mQYWebContainerWndClass.container = this;
        }

        try {
            // Status bar first, then navigation bar. Both are appended to mLinearLayout_top, so
            // this order puts the status bar on top.
            buildStatusBar();
            buildNavigationBar();
            mWebViewCorePanel = createCorePanel();
            // With no view provider configured, an EmptyPanel with no-op callbacks becomes the
            // panel's UI delegate. An error there is only logged and does not stop the build.
            if (WebContainerConfig.getInstance().getViewProvider() == null) {
                EmptyPanel emptyPanel = new EmptyPanel();
                try {
                    emptyPanel.initEmptyView(this);
                    emptyPanel.useNoopCallback();
                    emptyPanel.setCallbackListener(new QYWebviewCorePanel.UiDelegateListener() {
                    });
                    mWebViewCorePanel.setUiDelegate(emptyPanel);
                } catch (Exception e) {
                    Logger.info(TAG, "基线EmptyPage 设置错误 ");
                }
            }
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
            finish();
            return;
        }
        // The panel is added before the full-screen video layout, so the video layout is the later
        // child of mLinearLayout.
        addCorePanel(mWebViewCorePanel);
        addFullScreenVideoLayout();
        buildContent(mOutterLayout, mLinearLayout);

        if (mNavigationBar != null) {
            mNavigationBar.setBackgroundColor(Color.parseColor("#191C21"));
            // A navBgColor marker in the raw URL overrides the configured bar color. Everything
            // after the marker gets a "#" in front. Example: a URL ending in "navBgColor=FF0000"
            // gives "#FF0000". A tail that does not parse as a color gives #191C21 instead.
            if (!StringUtils.isEmpty(mQYWebContainerConf.url) && mQYWebContainerConf.url.contains("navBgColor=")) {
                String[] navBgColorParts = mQYWebContainerConf.url.split("navBgColor=");
                if (navBgColorParts.length > 1) {
                    final String s = navBgColorParts[1];
                    int color = ColorUtils2.parseColorOrDefault("#" + s, Color.parseColor("#191C21"));
                    mQYWebContainerConf.navBgColor = color;
                }
            }
            // Applies title, bold face, size, title color and conf.navBgColor, so the background
            // set just above is replaced here.
            setNavigationBarTitle(mNavigationBar, mQYWebContainerConf);
        }

        if (mQYWebContainerConf instanceof CommonWebViewConfiguration) {

            // In immersion mode, a bar color of rgb(25,25,25), opaque white or 0 is replaced by
            // #191C21 before it is applied.
            if (((CommonWebViewConfiguration) mQYWebContainerConf).immersionEnabled) {
                if (getNavigationBar() != null) {

                    int navBgColor = mQYWebContainerConf.navBgColor;
                    if (navBgColor == Color.rgb(25, 25, 25) || navBgColor == 0xffffffff || navBgColor == 0) {
                        navBgColor = Color.parseColor("#191C21");
                    }
                    setNavigationBarBackground(getNavigationBar(), navBgColor);


                    int textColor = mQYWebContainerConf.titleColor;
                    if (textColor == 0xffffffff || navBgColor == 0xffffffff || navBgColor == 0) {
                        textColor = Color.parseColor("#FFFFFF");
                    }
                    setNavigationBarTitleColor(getNavigationBar(), textColor);


                    // The gradient path runs only when both gradient ends are non-zero. Otherwise
                    // the same default immersion call as the non-gradient branches is used.
                    if (((CommonWebViewConfiguration) mQYWebContainerConf).gradientStartColor != 0
                            && ((CommonWebViewConfiguration) mQYWebContainerConf).gradientEndColor != 0) {
                        setConfStatusBarAndTitle();
                    } else {
                        configImmersionStatusBar(this, 16, false, 0);
                    }

                } else {
                    configImmersionStatusBar(this, 16, false, 0);
                }
            }

            // -100 in webBackgroundColor or headTextColor skips that call. Any other value is
            // applied directly on this thread, without the parsing used by the public update
            // methods.
            if (((CommonWebViewConfiguration) mQYWebContainerConf).webBackgroundColor != -100) {
                updateBackgroundMainThread(((CommonWebViewConfiguration) mQYWebContainerConf).webBackgroundColor);
            }


            if (((CommonWebViewConfiguration) mQYWebContainerConf).headTextColor != -100) {
                updateHeadTextColorMainThread(((CommonWebViewConfiguration) mQYWebContainerConf).headTextColor);
            }
        } else {
            if (getNavigationBar() != null) {
                setNavigationBarBackground(getNavigationBar(), Color.parseColor("#191C21"));
                configImmersionStatusBar(this, 16, false, 0);
            }
        }

        // The configuration reaches the panel before the plugin's initContainer, which gets the
        // panel's bridger bundle or a default WebViewConf.
        if (mWebViewCorePanel != null) {
            mWebViewCorePanel.conf(mQYWebContainerConf);
            buildComplete(this, mQYWebContainerConf, mWebViewCorePanel.mQYWebviewCoreBridgerBundle);
        }

    }

    /**
     * The navigation bar is made transparent (color 0) so the gradient set on mLinearLayout_top
     * shows through behind it. Share, more, close and finish icons are tinted with iconTintColor.
     */
    private void setConfStatusBarAndTitle() {
        QYWebCustomNav navigationBar = getNavigationBar();
        if (navigationBar == null) {
            return;
        }
        setNavigationBarBackground(navigationBar, 0);
        navigationBar.showBottomLine(false);
        int iconTintColor = ((CommonWebViewConfiguration) mQYWebContainerConf).iconTintColor;
        if (mQYWebContainerWndClass instanceof ShareMenuController) {
            if (((ShareMenuController) mQYWebContainerWndClass).getShareButton() != null) {
                ((ShareMenuController) mQYWebContainerWndClass).getShareButton().setColorFilter(iconTintColor);
            }
            if (((ShareMenuController) mQYWebContainerWndClass).getMoreButton() != null) {
                ((ShareMenuController) mQYWebContainerWndClass).getMoreButton().setColorFilter(iconTintColor);
            }
        }
        navigationBar.setImageViewColorFilter(navigationBar.getCloseButton(), iconTintColor);
        navigationBar.setImageViewColorFilter(navigationBar.getFinishButton(), iconTintColor);

        int colorStart = ((CommonWebViewConfiguration) mQYWebContainerConf).gradientStartColor;
        int colorEnd = ((CommonWebViewConfiguration) mQYWebContainerConf).gradientEndColor;
        // The bottom divider comes back only when both gradient ends are opaque white, the case
        // where the bar would otherwise blend into a white page.
        if (colorStart == 0xffffffff && colorEnd == 0xffffffff) {
            navigationBar.showBottomLine(true);
        }

        // statusBarMode -1 picks the style from the start color through isColorDark, 1 forces the
        // light style, and any other value gives the dark style.
        int statusBarMode = ((CommonWebViewConfiguration) mQYWebContainerConf).statusBarMode;
        if (statusBarMode == -1) {
            // 自适应
            if (isColorDark(colorStart)) {
                // 深色调
                configImmersionStatusBar(this, 16, false, 0);
            } else {
                // 浅色调
                configImmersionStatusBar(this, 16, true, 0.2f);
            }
        } else if (statusBarMode == 1) {
            // 浅色调
            configImmersionStatusBar(this, 16, true, 0.2f);
        } else {
            // 深色调
            configImmersionStatusBar(this, 16, false, 0);
        }

        // Two-stop gradient from left (start color) to right (end color) over the whole top
        // layout, behind both the status bar and the navigation bar.
        int[] color = {colorStart, colorEnd};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        //添加背景
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mLinearLayout_top.setBackgroundDrawable(gradientDrawable);
        } else {
            mLinearLayout_top.setBackground(gradientDrawable);
        }
    }

    private void setNavigationBarBackground(QYWebCustomNav navigationBar, int color) {
        if (navigationBar != null) {
            navigationBar.setBackgroundColor(color);
        }
    }

    /**
     * Does nothing when either argument is null. Besides the title text and style, it also sets
     * the bar background to conf.navBgColor.
     */
    private void setNavigationBarTitle(QYWebCustomNav navigationBar, QYWebContainerConf conf) {
        if (conf != null && navigationBar != null) {
            navigationBar.setTitleText(conf.title);
            navigationBar.setTitleTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            navigationBar.setTitleTextSize(1, conf.titleTextSize);
            setNavigationBarTitleColor(navigationBar, conf.titleColor);
            setNavigationBarBackground(navigationBar, conf.navBgColor);
        }
    }

    private void setNavigationBarTitleColor(QYWebCustomNav navigationBar, int color) {
        if (navigationBar != null) {
            navigationBar.setTitleColor(color);
        }
    }

    /**
     * Reuses the panel held by CorePanelHolder when there is one. It is removed from its old
     * parent first, since Android throws when a view that already has a parent is added to
     * another; then it is rebound to this activity. Otherwise a new panel is built with the base
     * class's bridge builder.
     */
    private QYWebviewCorePanel createCorePanel() {
        QYWebviewCorePanel corePanel = CorePanelHolder.getInstance().getCorePanel();
        if (corePanel != null) {
            if (corePanel.getParent() != null) {
                ((ViewGroup) corePanel.getParent()).removeView(corePanel);
            }
            mWebViewCorePanel = corePanel;
            mWebViewCorePanel.setHostActivity(this, null);
        } else {
            mWebViewCorePanel = new QYWebviewCorePanel(this, null, getBridgeBuilder());
        }
        return mWebViewCorePanel;
    }

    /**
     * These four base hooks only log. This class adds the bars, the panel and the video layout
     * itself in buildContent.
     */
    @Override
    protected void addNavigationBar(ViewGroup navigation) {
        Logger.debug(TAG, "addNavigationBar(): ");
    }

    @Override
    protected void addStatusBar(ViewGroup statusBarLayout) {
        Logger.debug(TAG, "addStatusBar(): ");
    }

    @Override
    protected void addProgressBar(ViewGroup outterLayout) {
        Logger.debug(TAG, "addProgressBar(): ");
    }

    @Override
    protected void addWebViewCore(ViewGroup outterLayout) {
        Logger.debug(TAG, "addWebViewCore(): ");
    }

    /**
     * Weight 1 with MATCH_PARENT makes the panel take the space in mLinearLayout left after other
     * children. Setting mCallback to this activity links the panel to the PageEventListener
     * methods below.
     */
    private void addCorePanel(QYWebviewCorePanel panel) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        panel.setLayoutParams(layoutParams);
        panel.mCallback = this;
        mLinearLayout.addView(panel);
    }

    /**
     * Starts as GONE. shouldGoBack checks whether it is VISIBLE to decide between hiding the
     * custom view and finishing.
     */
    private void addFullScreenVideoLayout() {
        mFullScreenVideoLayout = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFullScreenVideoLayout.setLayoutParams(params);
        mFullScreenVideoLayout.setVisibility(View.GONE);
        mLinearLayout.addView(mFullScreenVideoLayout);
    }

    @Override
    protected void configBridge(BridgeImpl.Builder builder) {

    }

    /**
     * The finish button calls onBackKeyClick(false), so it goes through the same back chain as the
     * hardware key but is recorded as not being the back key.
     */
    private void initNavigationBar() {
        int color = getNavigationBarColor(WebContainerConfig.getInstance().provider);
        mNavigationBar = createNavigationBar(color);

        if (mNavigationBar.getFinishButton() != null) {
            mNavigationBar.getFinishButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackKeyClick(false);
                }
            });
        }
        mLinearLayout_top.addView(mNavigationBar);
    }

    /**
     * Uses the provider's version code as the bar color. A missing provider or a value of 0 both
     * give 0, which createNavigationBar treats as no color.
     */
    private int getNavigationBarColor(WebContainerProvider provider) {
        if (provider == null || provider.getVersionCode() == 0) {
            return 0;
        }
        return provider.getVersionCode();
    }

    /**
     * Modes 1 and 2 build the standard bar. Modes 3 and 4 also attach the plugin and can give it
     * the search popup background. Mode 5 asks the plugin for a custom view and builds no standard
     * bar. Any other mode builds no bar at all.
     */
    protected void buildNavigationBar() {
        int navigationMode = mQYWebContainerConf.navigationMode;
        if (navigationMode == 1 || navigationMode == 2) {
            initNavigationBar();
        } else if (navigationMode == 3 || navigationMode == 4) {
            initNavigationBar();
            ContainerPlugin mQYWebContainerWndClass = this.mQYWebContainerWndClass;
            if (mQYWebContainerWndClass != null) {
                mQYWebContainerWndClass.attachContainer(this);

                if (mQYWebContainerConf instanceof CommonWebViewConfiguration
                        && ((CommonWebViewConfiguration) mQYWebContainerConf).searchBarPopupBg) {
                    mQYWebContainerWndClass.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_search_bar_plus_popup_bg));
                }
            }
        } else {
            ContainerPlugin mQYWebContainerWndClass = this.mQYWebContainerWndClass;
            if (mQYWebContainerWndClass != null && navigationMode == 5) {
                // The plugin gets mLinearLayout as the parent for its view. A returned view gets
                // the fixed rgb(25,25,25) background and is kept for title and progress updates.
                View customNavigationBar = mQYWebContainerWndClass.createView(mLinearLayout);
                if (customNavigationBar != null) {
                    customNavigationBar.setBackgroundColor(Color.rgb(25, 25, 25));
                }
                mCustomNavigationBar = customNavigationBar;

                if (customNavigationBar instanceof CustomNavigationBase) {
                    mCustomNavigationBase = (CustomNavigationBase) customNavigationBar;
                }

            }
        }

        // The close button is wired only when a standard bar exists. It skips the back chain and
        // closes the page at once through shouldClose.
        if (mNavigationBar != null && mNavigationBar.getCloseButton() != null) {
            mNavigationBar.getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shouldClose();
                }
            });
        }

    }
    /**
     * The cast needs createStatusBar to return a LinearLayout. The top layout starts with #191C21
     * until a gradient or immersion setting changes it.
     */
    protected void buildStatusBar() {
        mStatusBarView = (LinearLayout) createStatusBar();
        mLinearLayout_top.addView(mStatusBarView);
        mLinearLayout_top.setBackgroundColor(Color.parseColor("#191C21"));
    }

    /**
     * A null argument is ignored. To affect the page it must be called before initData, because
     * initData only reads the intent when no configuration is set yet.
     */
    public void setWebViewConfiguration(CommonWebViewConfiguration conf){
        if (conf != null) {
            mQYWebContainerConf = conf;
            Logger.debug(TAG, "WebViewConfiguration = ", mQYWebContainerConf.toString());
        }
    }

    /**
     * Only a CommonWebViewConfiguration is passed to the panel; other configuration types are not.
     */
    public void setWebViewConfiguration2QYWebviewCorePanel() {
        if (getWebcorePanel() != null && mQYWebContainerConf instanceof CommonWebViewConfiguration) {
            getWebcorePanel().setWebViewConfiguration((CommonWebViewConfiguration) mQYWebContainerConf);
        }
    }

    /**
     * Without a plugin nothing happens. A null core configuration is replaced by
     * WebViewConf.createDefault() so the plugin always gets a non-null value.
     */
    protected void buildComplete(QYWebContainer activity, QYWebContainerConf conf, WebViewConf coreConf){
        if (mQYWebContainerWndClass != null){
            WebViewConf thiscoreConf = null;
            if (coreConf != null)
                thiscoreConf = coreConf;
            else
                thiscoreConf = WebViewConf.createDefault();
            mQYWebContainerWndClass.initContainer(activity, conf, thiscoreConf);
        }
    }

    protected void buildContent(FrameLayout outterLayout, LinearLayout parentLayout){
        ContainerPlugin mQYWebContainerWndClass = this.mQYWebContainerWndClass;
        if (mQYWebContainerWndClass != null){
            mQYWebContainerWndClass.attachLayouts(outterLayout, parentLayout);
        }
    }

    public QYWebviewCorePanel getWebcorePanel() {

        return mWebViewCorePanel;
    }

    public void setShowOrigin(boolean show) {
        if (getWebview() != null) {
            getWebview().setScrollEnable(show);
        }
    }

    /**
     * Bad strings and fully transparent colors are ignored; for example "#00000000" parses to 0. A
     * valid color is posted to the main looper, so the view update always runs on the UI thread
     * whichever thread calls this.
     */
    public void updateHeadTextColor(String colorString) {
        final int textColor;
        try {
            textColor = Color.parseColor(colorString);
            if (textColor == 0)
                return;
        } catch (Exception e) {
            return;
        }
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateHeadTextColorMainThread(textColor);
            }
        });
    }

    private void updateHeadTextColorMainThread(int headColor) {
        if (mWebViewCorePanel != null && mWebViewCorePanel.getHeadView() != null) {
            mWebViewCorePanel.getHeadView().setTextColor(headColor);
        }
    }

    /**
     * Same parse-and-post path as updateHeadTextColor, with the same silent return on a bad or
     * transparent color.
     */
    public void updateBackground(String colorString) {
        final int webBackgroundColor;
        try {
            webBackgroundColor = Color.parseColor(colorString);
            if (webBackgroundColor == 0)
                return;
        } catch (Exception e) {
            return;
        }
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateBackgroundMainThread(webBackgroundColor);
            }
        });
    }

    /**
     * Changes nothing unless the panel, its web view and its head view all exist. The panel, web
     * view and head view are then all painted the same color.
     */
    private void updateBackgroundMainThread(int webBackgroundColor) {
        if (mWebViewCorePanel != null && mWebViewCorePanel.getWebview() != null && mWebViewCorePanel.getHeadView() != null) {
            mWebViewCorePanel.setBackgroundColor(webBackgroundColor);
            mWebViewCorePanel.getWebview().setBackgroundColor(webBackgroundColor);
            mWebViewCorePanel.getHeadView().setBackgroundColor(webBackgroundColor);
        }
    }

    /**
     * Overridable hook. By default it rewrites the URL through QYWebviewBusinessUtil.convertUrl.
     */
    protected String addParams(String url) {
        return QYWebviewBusinessUtil.convertUrl(url);
    }

    /**
     * A subclass returning true makes onCreate skip initData, so nothing is built until that
     * subclass calls initData itself.
     */
    protected boolean showGetIntentFirst() {
        return false;
    }

    /**
     * Order matters: configuration first, then orientation, then the title lock flag, then the
     * views, and the URL work in init last, because init needs the panel built by buildContent.
     */
    protected void initData() {
        if (mQYWebContainerConf == null) {
            mQYWebContainerConf = (QYWebContainerConf) IntentExtras.getParcelableExtra(getIntent(), QYWEBCONTAINER_CONF_K);
        }

        if (mQYWebContainerConf == null) {
            mQYWebContainerConf = new QYWebContainerConf();
        }
        requestOrientation();
        Logger.debug(TAG, "mConf = " + mQYWebContainerConf.toString());
        mShouldLockTitleChange = mQYWebContainerConf.lockTitle;
        buildContent();
        init();
    }

    @Override
    public void onBackPressed() {
        onBackKeyClick(true);
    }

    /**
     * The flag is stored before the listener runs, so code handling the click can read
     * isBackKey(). If the listener returns true, the click counts as handled and no history or
     * finish step runs.
     */
    public void onBackKeyClick(Boolean isBackKey) {
        setBackKey(isBackKey);
        if (mBackClickListener == null || !mBackClickListener.onBackClick(isBackKey)) {
            shouldGoBack();
        } else {
            Logger.verbose(TAG, "have deal with the back click");
        }
    }

    /**
     * On a user change, unless the panel turns off reload after login, the passport module is
     * asked a yes/no question. If the answer is true and the previous user was not logged in, a
     * fake onActivityResult with request code 6428 and RESULT_OK is fed through the usual result
     * handling.
     */
    protected void initUserTracker() {
        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo newUserInfo, UserInfo lastUserInfo) {
                if (getWebcorePanel().shouldDisableReloadAfterLogin()) {
                    return;
                }
                if ((boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100))) {
                    if (lastUserInfo != null && lastUserInfo.getUserStatus() != UserInfo.USER_STATUS.LOGIN) {
                        QYWebContainer.this.onActivityResult(6428, RESULT_OK, null);
                    }
                }
            }
        };
    }

    /**
     * Reads the configuration straight from the intent, not from mQYWebContainerConf, so a
     * configuration set through setWebViewConfiguration does not change the orientation.
     * forcePortrait wins, then "portrait" or "landscape", and any other non-empty value gives
     * SENSOR. Errors are only logged.
     */
    private void requestOrientation() {
        CommonWebViewConfiguration configuration = ((CommonWebViewConfiguration) IntentExtras.getParcelableExtra(getIntent(), QYWEBCONTAINER_CONF_K));

        if (configuration != null && (configuration.forcePortrait || !StringUtils.isEmpty(configuration.orientation))) {
            try {
                if (configuration.forcePortrait || "portrait".equals(configuration.orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if ("landscape".equals(configuration.orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            } catch (Throwable e) {
                Logger.error(TAG, "fail to set orientation");
            }
        }
    }

    /**
     * The web environment is initialized before initData, and the user tracker is created even
     * when initData is deferred.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebEnvironmentInitializer.initialize();
        if (!showGetIntentFirst()) {
            initData();
        }
        initUserTracker();
        DoNotUseOldContainerCompat.setSkipBridgeLifecycleNotificationInCorePanel(this);
    }

    /**
     * Returns an empty string, not null, when there is no standard bar.
     */
    public String getCurrentTitle() {
        return mNavigationBar != null ? mNavigationBar.getTitleText() : "";
    }

    /**
     * The panel is destroyed first and the plugin and bar references are cleared.
     * Activity.isDestroyed() only exists from API 17 (JELLY_BEAN_MR1), so older devices check
     * isFinishing() instead before tearing down the immersion bar. Queued TaskDispatcher tasks and
     * the user tracker are handled before super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        if (mWebViewCorePanel != null) {
            mWebViewCorePanel.destroy();
        }

        if (mQYWebContainerWndClass != null) {
            mQYWebContainerWndClass.onCreate();
            mQYWebContainerWndClass = null;
        }

        mNavigationBar = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                destroyImmersionBar(this);
            }
        } else {
            if (!isFinishing()) {
                destroyImmersionBar(this);
            }
        }

        TaskDispatcher.getInstance().runAll();

        if (userTracker != null) {
            userTracker.stopTracking();
        }
        super.onDestroy();
    }

    /**
     * Returning null leaves every request to normal loading; subclasses may override.
     */
    public WebResourceResponse interceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return null;
    }

    public void receivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
    }

    @Override
    public void loadResource(WebView view, String url) {
    }

    @Override
    public void receivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    /**
     * Returning false leaves URL handling to the web view; subclasses may override.
     */
    public boolean urlLoading(QYWebviewCorePanel panel, WebView view, String url) {
        return false;
    }

    /**
     * Titles go only to a custom navigation view of type CustomNavigationBase and to the plugin;
     * the standard bar is not updated here.
     */
    @Override
    public void onTitleChange(QYWebviewCorePanel panel, String title) {
        if (mCustomNavigationBar != null && mCustomNavigationBar instanceof CustomNavigationBase) {
            ((CustomNavigationBase) mCustomNavigationBar).setTitle(this, title);
        }
        ContainerPlugin mQYWebContainerWndClass = this.mQYWebContainerWndClass;
        if (mQYWebContainerWndClass != null) {
            mQYWebContainerWndClass.setContainerTitle(this, title);
        }
    }

    /**
     * Progress goes the same way as titles: to the custom navigation view and to the plugin's
     * container state.
     */
    @Override
    public void onProgressChange(QYWebviewCorePanel panel, int progress) {
        if (mCustomNavigationBar instanceof CustomNavigationBase) {
            ((CustomNavigationBase) mCustomNavigationBar).setProgress(this, progress);
        }
        ContainerPlugin mQYWebContainerWndClass = this.mQYWebContainerWndClass;
        if (mQYWebContainerWndClass != null) {
            mQYWebContainerWndClass.setContainerState(this, progress);
        }
    }

    /**
     * The close button shows whenever the panel can go back. With no history it shows only if the
     * configuration sets showCloseWhenNoBack.
     */
    @Override
    public void pageFinished(QYWebviewCorePanel panel, WebView webView, String url) {
        if (mWebViewCorePanel != null && mNavigationBar != null) {
            if (mWebViewCorePanel.isCanGoBack()) {
                mNavigationBar.showCloseButton(true);
            } else {
                mNavigationBar.showCloseButton(getWebcorePanel() != null && (mQYWebContainerConf instanceof CommonWebViewConfiguration) && ((CommonWebViewConfiguration) mQYWebContainerConf).showCloseWhenNoBack);
            }
        }

        ContainerPlugin mQYWebContainerWndClass = this.mQYWebContainerWndClass;
        if (mQYWebContainerWndClass != null) {
            mQYWebContainerWndClass.onPageUrlChanged(panel, webView, url);
        }
    }

    @Override
    public void pageStarted(QYWebviewCorePanel panel, WebView webView, String url, Bitmap bitmap) {
        ContainerPlugin mQYWebContainerWndClass = this.mQYWebContainerWndClass;
        if (mQYWebContainerWndClass != null) {
            mQYWebContainerWndClass.onPageStartedHook(panel, webView, url, bitmap);
        }
    }

    /**
     * Each result goes to the plugin, then to the provider and the global result listener from
     * WebContainerConfig, and last to the panel. The fake login result from initUserTracker
     * follows the same path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        final ContainerPlugin WndClass = mQYWebContainerWndClass;
        if (WndClass != null) {
            WndClass.onActivityResult(requestCode, resultCode, intent);
        }
        if (WebContainerConfig.getInstance().provider != null) {
            WebContainerConfig.getInstance().provider.onActivityResult(requestCode, resultCode, intent);
        }
        if (WebContainerConfig.getInstance().activityResultListener != null) {
            WebContainerConfig.getInstance().activityResultListener.onActivityResult(requestCode, resultCode, intent);
        }
        if (getWebcorePanel() != null) {
            getWebcorePanel().onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Permission results go to the plugin first, then to the panel, after the base class has
     * handled them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final ContainerPlugin wndClass = mQYWebContainerWndClass;
        if (wndClass != null) {
            wndClass.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (getWebcorePanel() != null) {
            getWebcorePanel().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The bridge is set on the activity from the panel before the base onStart runs.
     */
    @Override
    protected void onStart() {
        loadBridge();
        super.onStart();
    }

    /**
     * topInstance is cleared before the panel and the lifecycle listener are paused.
     */
    @Override
    protected void onPause() {
        topInstance = null;
        if (mWebViewCorePanel != null) {
            mWebViewCorePanel.onPause();
        }
        if (mWebLifecycleCallback != null) {
            mWebLifecycleCallback.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        topInstance = null;
        if (mWebLifecycleCallback != null) {
            mWebLifecycleCallback.onStop();
        }
        super.onStop();
    }


    /**
     * Runs after super.onResume: marks this as the top instance, then resumes the listener and
     * then the panel.
     */
    @Override
    protected void onResume() {
        super.onResume();
        topInstance = new WeakReference<>(this);
        if (mWebLifecycleCallback != null) {
            mWebLifecycleCallback.onResume();
        }
        if (mWebViewCorePanel != null) {
            mWebViewCorePanel.onResume();
        }
    }

    protected String getExtendUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        } else {
            String lowUrl = url.toLowerCase();
            if (lowUrl.startsWith("http://") || lowUrl.startsWith("https://")) {
                url = toLowerUrl(url);
            } else {
                url = "http://" + url;
            }
        }
        return url;
    }

    private String toLowerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (url.toLowerCase().startsWith("http://")) {
            int start = url.toLowerCase().indexOf("http://");
            int end = start + 7;
            url = url.replace(url.substring(start, end), "http://");
        } else if (url.toLowerCase().startsWith("https://")) {
            int start = url.toLowerCase().indexOf("https://");
            int end = start + 8;
            url = url.replace(url.substring(start, end), "https://");
        }
        return url;
    }

    /**
     * Null when no instance is between onResume and onPause/onStop, or when the activity has been
     * garbage-collected.
     */
    public static QYWebContainer getTopInstance() {
        if (topInstance == null) {
            return null;
        } else {
            return topInstance.get();
        }
    }

    /**
     * Null when no panel was created.
     */
    public QYWebviewCore getWebview() {
        return mWebViewCorePanel != null ? mWebViewCorePanel.getWebview() : null;
    }

    /**
     * Receives only onResume, onPause and onStop, and only after the activity's own work for that
     * step.
     */
    private LifecycleListener mWebLifecycleCallback;

    public void setLifecycleCallback(LifecycleListener callback) {
        mWebLifecycleCallback = callback;

    }

    public void setTitleText(String title) {
        if (mNavigationBar != null) {
            mNavigationBar.setTitleText(title);
        }
    }

    public void setIsGettingShareData(boolean val) {
        mIsGettingShareData = val;
    }

    public boolean isGettingShareData() {
        return mIsGettingShareData;
    }


    public boolean getShowShareButton() {
        return mShowShareButton;
    }

    public void setShowShareButton(boolean val) {
        mShowShareButton = val;
    }

    public void setCustomNavigationBar(View customNavigationBar) {
        mCustomNavigationBar = customNavigationBar;
    }

    public View getCustomNavigationBar() {
        return mCustomNavigationBar;
    }

    /**
     * Asked first on every back click, from the hardware key or the finish button.
     */
    private WebViewCallBack.IBackClickListener mBackClickListener;

    public void setBackClickListener(WebViewCallBack.IBackClickListener backClickListener) {
        mBackClickListener = backClickListener;
    }

    public void setNavigationBar(QYWebCustomNav mNavigationBar) {
        this.mNavigationBar = mNavigationBar;
    }

    public QYWebCustomNav getNavigationBar() {
        return mNavigationBar;
    }

    /**
     * All four colors are checked up front: a missing bar or top layout, a bad string, or a fully
     * transparent value makes the whole call do nothing. The styling then runs on the main looper
     * after a 20 ms delay. The right menu's first child is also tinted when it is a TextView.
     */
    public void setNavigationAndStatusBar(final int statusBarMode, final String colorStart, final String colorEnd, final String titleColor, final String iconTintColor) {
        if (getNavigationBar() != null && mLinearLayout_top != null) {
            try {
                if (Color.parseColor(colorStart) == 0 || Color.parseColor(colorEnd) == 0 || Color.parseColor(titleColor) == 0) {
                    return;
                }
                if (Color.parseColor(iconTintColor) == 0) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
        } else {
            return;
        }
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The bar is read again when the runnable runs, because onDestroy may have cleared
                // it during the delay.
                QYWebCustomNav navigationBar = getNavigationBar();
                if (navigationBar == null)
                    return;

                setNavigationBarBackground(navigationBar, 0);
                setNavigationBarTitleColor(navigationBar, Color.parseColor(titleColor));
                getNavigationBar().showBottomLine(false);

                if (mQYWebContainerWndClass != null) {
                    if (mQYWebContainerWndClass instanceof ShareMenuController) {
                        if (((ShareMenuController) mQYWebContainerWndClass).getShareButton() != null) {
                            ((ShareMenuController) mQYWebContainerWndClass).getShareButton().setColorFilter(Color.parseColor(iconTintColor));
                        }
                        if (((ShareMenuController) mQYWebContainerWndClass).getMoreButton() != null) {
                            ((ShareMenuController) mQYWebContainerWndClass).getMoreButton().setColorFilter(Color.parseColor(iconTintColor));
                        }

                        if (((ShareMenuController) mQYWebContainerWndClass).getRightMenuLayout() != null) {
                            ViewGroup rightMenuLayout = ((ShareMenuController) mQYWebContainerWndClass).getRightMenuLayout();
                            if (rightMenuLayout != null) {
                                View rightMenuPannel = rightMenuLayout.getChildAt(0);
                                if (rightMenuPannel instanceof TextView) {
                                    ((TextView) rightMenuPannel).setTextColor(Color.parseColor(iconTintColor));
                                }
                            }
                        }
                    }
                }

                navigationBar.setImageViewColorFilter(getNavigationBar().getCloseButton(), Color.parseColor(iconTintColor));
                navigationBar.setImageViewColorFilter(getNavigationBar().getFinishButton(), Color.parseColor(iconTintColor));

                if (Color.parseColor(colorStart) == 0xffffffff && Color.parseColor(colorEnd) == 0xffffffff) {
                    navigationBar.showBottomLine(true);
                }

                if (statusBarMode == -1) {
                    // 自适应
                    if (isColorDark(Color.parseColor(colorStart))) {
                        // 深色调
                        configImmersionStatusBar(QYWebContainer.this, 16, false, 0);
                    } else {
                        // 浅色调
                        configImmersionStatusBar(QYWebContainer.this, 16, true, 0.2f);
                    }
                } else if (statusBarMode == 1) {
                    // 浅色调
                    configImmersionStatusBar(QYWebContainer.this, 16, true, 0.2f);
                } else {
                    // 深色调
                    configImmersionStatusBar(QYWebContainer.this, 2, false, 0);
                }

                int[] color = {Color.parseColor(colorStart), Color.parseColor(colorEnd)};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                //添加背景
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mLinearLayout_top.setBackgroundDrawable(gradientDrawable);
                } else {
                    mLinearLayout_top.setBackground(gradientDrawable);
                }
            }
        }, 20);

    }

    public boolean isBackKey() {
        return isBackKey;
    }

    public void setBackKey(boolean backKey) {
        isBackKey = backKey;
    }

    /**
     * Hides the soft keyboard from the web view before finishing, without stepping back through
     * web history.
     */
    protected void shouldClose() {
        hideSoftInputFromWindow(getWebview());
        finish();
    }

    /**
     * Order: step back in web history if possible. Otherwise notify feedback observers, then open
     * the main page when the one-shot BackToMainState flag is set (it is cleared first) or when
     * returnToMain is configured. The next step leaves full-screen video when it is showing, and
     * only then finishes. The two main-page routes do not finish this activity here. A null panel
     * finishes at once.
     */
    protected void shouldGoBack() {
        Logger.info(TAG, "shouldGoBack");
        if (mWebViewCorePanel != null) {
            if (mWebViewCorePanel.isCanGoBack()) {
                mWebViewCorePanel.goBack();
            } else {
                FeedBackClickNotifier.getInstance().notifyObservers(ActionCallback.RESULT_DUPLICATE);
                if (BackToMainState.isBackToMain()) {
                    BackToMainState.setBackToMain(false);

                    Logger.info(TAG, "back to mainActivity");
                    QYIntent intent = new QYIntent("iqiyi://router/main_page");
                    intent.withParams("KEY_PAGE_ID", 0);
                    ActivityRouter.getInstance().start(QYWebContainer.this, intent);
                } else if (mQYWebContainerConf != null && mQYWebContainerConf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration) mQYWebContainerConf).returnToMain) {
                    QYIntent intent = new QYIntent("iqiyi://router/main_page");
                    ActivityRouter.getInstance().start(QYWebContainer.this, intent);
                    overridePendingTransition(0, 0);
                } else {
                    if (mFullScreenVideoLayout.getVisibility() == View.VISIBLE) {
                        getNewWebChromeClient().onHideCustomView();
                    } else {
                        finish();
                    }
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Uses the weighted luma formula. White gives 1 - 255/255 = 0 and counts as light; black gives
     * 1 and counts as dark. Gray 128 gives about 0.498 and still counts as light, since only
     * darkness of 0.5 or more counts as dark.
     */
    public boolean isColorDark(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.5) {
            return false; // It's a light color
        } else {
            return true; // It's a dark color
        }
    }

    /**
     * Null when there is no panel, as is getNewWebChromeClient below.
     */
    public InteractiveWebViewClient getNewWebViewClient() {
        return getWebcorePanel() != null ? getWebcorePanel().getWebViewClient() : null;
    }

    public InteractiveWebChromeClient getNewWebChromeClient() {
        return getWebcorePanel() != null ? getWebcorePanel().getWebChromeClient() : null;
    }

    /**
     * Gets or creates the panel's bridge and sets it on the base activity; does nothing without a
     * panel.
     */
    private void loadBridge() {
        if (mWebViewCorePanel != null) {
            setBridge(mWebViewCorePanel.getOrCreateBridge());
        }
    }

    /**
     * Reads a snapshot of the web view's history. The close button shows only when history holds
     * more entries than viewCount: viewCount 1 with 3 entries shows it, 3 with 3 hides it. Nothing
     * changes when the panel, bar or web view is missing.
     */
    public void checkShouldShowCloseButton(int viewCount) {
        if (mWebViewCorePanel != null && mNavigationBar != null) {
            WebView web = mWebViewCorePanel.getWebview();
            if (web != null) {
                WebBackForwardList webBackForwardList = web.copyBackForwardList();
                if (webBackForwardList != null) {
                    int size = webBackForwardList.getSize();
                    if (viewCount < size) {
                        mNavigationBar.showCloseButton(true);
                    } else {
                        mNavigationBar.showCloseButton(false);
                    }
                }
            }
        }
    }

    /**
     * The switch value is a comma-separated host list. An entry starting with "." matches as a
     * suffix, so ".b.c" matches host "a.b.c" but not "b.c". Any other entry must equal the host
     * exactly. An empty list or an empty host gives false, and the first match stops the loop.
     */
    private boolean needAddParamsFromCloud() {
        boolean addParams = false;
        String hostListStr = SwitchHelper.getAddParamsHostList();
        if (StringUtils.isNotEmpty(hostListStr)) {
            String[] hostList = hostListStr.split(",");
            String host = StringUtils.extractHost(mLoadUrl);
            if (StringUtils.isNotEmpty(host)) {
                for (String h : hostList) {
                    if (h.startsWith(".")) {
                        if (host.endsWith(h)) {
                            addParams = true;
                            break;
                        }
                    } else {
                        if (host.equals(h)) {
                            addParams = true;
                            break;
                        }
                    }
                }
            }
        }
        return addParams;
    }

}
