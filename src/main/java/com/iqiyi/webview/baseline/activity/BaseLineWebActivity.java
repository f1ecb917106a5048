/*
 * Shows a web page in an activity built on WebActivity, with its whole view tree made in code.
 * onCreate reads launch options from the Intent, builds the layout and then hands the bridge
 * builder the web view, a request interceptor and listeners for the navigation bar and progress
 * bar. The tree is a root FrameLayout holding a vertical LinearLayout: a header group (status bar
 * spacer, navigation bar, progress bar) sits above the WebViewCore. The fields set by handleIntent
 * must be filled before buildContent, and the view fields must exist before configBridge. When the
 * activity finishes, any back deep link taken from the launch Intent is opened first.
 */
package com.iqiyi.webview.baseline.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.log.Logger;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.webview.baseline.helper.CookieMigrator;
import com.iqiyi.webview.baseline.interceptor.RequestInterceptor;
import com.iqiyi.webview.container.WebActivity;
import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.widget.WebErrorView;
import com.iqiyi.webview.widget.WebNavigation;
import com.iqiyi.webview.widget.WebNavigationListener;
import com.iqiyi.webview.widget.WebProgressBar;
import com.iqiyi.webview.widget.WebProgressBarListener;
import com.velreren.baselib.immersion.ImmersionBar;
import com.velreren.baselib.utils.app.ActivityResources;
import com.velreren.baselib.utils.app.DeepLinkNavigator;

import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.context.utils.DeepLinkUtil;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.v2.ModuleManager;

public class BaseLineWebActivity extends WebActivity {

    private static final String TAG = "BaseLineWebActivity";

    /**
     * View fields are set both inside the create* methods and again from their return values in
     * the add* methods, so a subclass override that returns its own view still ends up stored
     * here.
     */
    private FrameLayout mRootLayout;
    private LinearLayout mWebViewContainerLayout;
    private LinearLayout mStatusBarLayout;
    private LinearLayout mStatusBarView;
    private WebNavigation mWebNavigation;
    private WebProgressBar mWebProgressBar;

    /**
     * Set only by the deprecated buildContentView path.
     */
    private TextView mOriginalView;
    private WebErrorView mWebErrorView;
    private WebViewCore mWebViewCore;

    private String mLoadUrl;
    private String mOrientation;
    private String mNavigationTitle;

    /**
     * Colour int read from the Intent; when the extra is missing it is 0, which Android treats as
     * fully transparent.
     */
    private int mNavigationBackground;
    private boolean mHideNavigation;
    private boolean mHideProgressBar;

    /**
     * Starts empty so that finish() opens nothing when no Intent or no back value was given.
     */
    private String deepLink = "";

    private void buildContent() {
        // setContentView runs before any child is added, which is why requestWindowFeature in
        // onCreate must come before this method.
        setContentView((mRootLayout = (FrameLayout) createRootLayout()));
        mWebViewContainerLayout = (LinearLayout) createWebViewContainerLayout();
        mStatusBarLayout = (LinearLayout) createStatusBarLayout();
        mWebViewContainerLayout.addView(mStatusBarLayout);
        mRootLayout.addView(mWebViewContainerLayout);

        // Children of the header group stack top to bottom in this call order: status bar spacer,
        // then navigation bar, then progress bar. The web view is added after the header group so
        // it fills the space below it.
        addStatusBar(mStatusBarLayout);
        addNavigationBar(mStatusBarLayout);
        addProgressBar(mStatusBarLayout);
        addWebViewCore(mWebViewContainerLayout);
    }

    /**
     * Needs mWebViewCore, mWebNavigation and mWebProgressBar already set, so it is called only
     * after buildContent. The two listeners pass web view events to the navigation bar and
     * progress bar.
     */
    protected void configBridge(BridgeImpl.Builder builder) {
        builder.setWebView(mWebViewCore);
        builder.addRequestInterceptor(new RequestInterceptor());
        builder.addWebViewListener(new WebNavigationListener(mWebNavigation));
        builder.addWebViewListener(new WebProgressBarListener(mWebProgressBar));
    }

    /**
     * 配置沉浸式
     */
    protected void configImmersionStatusBar(FragmentActivity activity, int mode, boolean isDarkFont, float alpha) {
        // The soft input mode goes to keyboardEnable; the font flag and alpha go to
        // statusBarDarkFont.
        ImmersionBar.with(activity)
                .keyboardEnable(true, mode)
                .statusBarDarkFont(isDarkFont, alpha)
                .init();
    }

    protected void destroyImmersionBar(FragmentActivity activity) {
        ImmersionBar.with(activity).destroy();
    }

    protected void addDrawsSystemBarBackgroundFlag() {
        // The flag is added only on API 24 (N) and above; on older devices the window is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    protected ViewGroup createRootLayout() {
        mRootLayout = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootLayout.setLayoutParams(params);
        return mRootLayout;
    }

    protected ViewGroup createWebViewContainerLayout() {
        mWebViewContainerLayout = new LinearLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebViewContainerLayout.setLayoutParams(params);
        mWebViewContainerLayout.setOrientation(LinearLayout.VERTICAL);
        return mWebViewContainerLayout;
    }

    protected ViewGroup createStatusBarLayout() {
        mStatusBarLayout = new LinearLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mStatusBarLayout.setLayoutParams(params);
        mStatusBarLayout.setOrientation(LinearLayout.VERTICAL);
        return mStatusBarLayout;
    }

    protected ViewGroup createStatusBar() {
        mStatusBarView = new LinearLayout(this);
        // Falls back to 24dp when ImmersionBar reports no height (0 or less), so the spacer keeps
        // a visible size.
        int height = ImmersionBar.getStatusBarHeight(this);
        if (height <= 0) {
            height = DisplayUtils.dpToPx(this, 24.0F);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mStatusBarView.setLayoutParams(params);
        return mStatusBarView;
    }

    protected WebNavigation createNavigationBar(int backgroundColor) {
        mWebNavigation = new WebNavigation(this);
        mWebNavigation.setBackgroundColor(backgroundColor);
        return mWebNavigation;
    }

    protected WebProgressBar createProgressBar() {
        mWebProgressBar = new WebProgressBar(this);
        // The bar is a fixed 2dp high and spans the full width.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this, 2.0F));
        mWebProgressBar.setLayoutParams(params);
        return mWebProgressBar;
    }

    protected void addStatusBar(ViewGroup container) {
        Logger.debug(TAG, "addStatusBar(): ");
        ViewGroup view = createStatusBar();
        mStatusBarView = (LinearLayout) view;
        container.addView(view);
        // The whole header group, not just the spacer, gets this fixed dark background, so a
        // transparent navigation bar shows it through.
        container.setBackgroundColor(Color.parseColor("#191C21"));
    }

    protected void addNavigationBar(ViewGroup container) {
        Logger.debug(TAG, "addNavigationBar(): ");
        // Uses mNavigationBackground, so handleIntent must already have run for the colour extra
        // to take effect.
        FrameLayout view = mWebNavigation = createNavigationBar(mNavigationBackground);
        container.addView(view);
        // Title and visibility are applied right after the bar is created, from values
        // handleIntent read from the Intent.
        setNavigationBarTitle(this.mNavigationTitle);
        hideNavigation(mHideNavigation);
    }

    protected void addProgressBar(ViewGroup container) {
        Logger.debug(TAG, "addProgressBar(): ");
        View view = mWebProgressBar = createProgressBar();
        container.addView(view);
        hideProgressBar(mHideProgressBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception from migrating cookies is printed and ignored, so the page still
            // opens.
            CookieMigrator.migrateCookies(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        if (intent != null) {
            // Stored for finish(), which opens this deep link when it is not empty.
            deepLink = DeepLinkUtil.initBackPageToValue(intent);
        }

        if (isNotWrapped()) {
            // Window features have to be requested before content is set, so this must stay ahead
            // of buildContent.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        addDrawsSystemBarBackgroundFlag();

        ThemeUtils.checkNightResource(this);
        if (intent != null) {
            // Runs before buildContent because the header widgets read the title, hide flags and
            // background colour it stores.
            handleIntent(intent);
        }

        buildContent();
        // Bridge setup comes last because it uses the views that buildContent created.
        configBridge(getBridgeBuilder());
    }

    @Deprecated
    protected void buildContentView() {
        mWebNavigation = new WebNavigation(this);
        mWebNavigation.init(getBridge());
        mRootLayout.addView(mWebNavigation);
        mOriginalView = customHeadView(this);
        mRootLayout.addView(mOriginalView);
        mWebViewCore.setHeadView(mOriginalView);
        mRootLayout.addView(mWebViewCore);
        mWebErrorView = customErrorView(this);
        mRootLayout.addView(mWebErrorView);
        mWebProgressBar = customProgressBar(this);
        mRootLayout.addView(mWebProgressBar);
    }

    @Deprecated
    private WebProgressBar customProgressBar(@NonNull Context context) {
        WebProgressBar webProgressBar = new WebProgressBar(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 2.0F));
        webProgressBar.setLayoutParams(params);
        webProgressBar.init(getBridge());
        return webProgressBar;
    }

    @Deprecated
    private TextView customHeadView(@NonNull Context context) {
        TextView original_heading = new TextView(context);
        // Density converts dp to pixels below. For example, with density 3.0 the horizontal
        // padding is (int)(90 + 0.5) = 90px and the vertical padding is (int)(45 + 0.5) = 45px.
        float scale = context.getResources().getDisplayMetrics().density;
        original_heading.setTextSize(14);
        original_heading.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        original_heading.setMaxLines(1);

        boolean isAppNightMode = ThemeUtils.isAppNightMode(this);
        // Night mode picks grey-on-dark colours and light mode picks grey-on-white. The root
        // layout background is set to the same colour so it matches the heading.
        if (isAppNightMode) {
            original_heading.setTextColor(Color.parseColor("#686B70"));
            original_heading.setBackgroundColor(Color.parseColor("#191C21"));
            mRootLayout.setBackgroundColor(Color.parseColor("#191C21"));
        } else {
            original_heading.setTextColor(Color.parseColor("#8E939E"));
            original_heading.setBackgroundColor(Color.parseColor("#FFFFFF"));
            mRootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        original_heading.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        int horizontal_padding = (int) (30 * scale + 0.5f);
        int vertical_padding = (int) (15 * scale + 0.5f);

        // Only top and side padding are applied; the bottom padding is 0.
        original_heading.setPadding(horizontal_padding, vertical_padding, horizontal_padding, 0);

        original_heading.setLayoutParams(params);
        return original_heading;
    }

    @Deprecated
    private WebErrorView customErrorView(@NonNull Context context) {
        WebErrorView errorView = new WebErrorView(context);
        errorView.setBackgroundColor(Color.rgb(255, 255, 255));
        // Starts hidden; the view is given the bridge through init so it can be shown later.
        errorView.setVisibility(View.GONE);
        FrameLayout.LayoutParams errorViewParam = new FrameLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        errorView.setPadding(0, DisplayUtils.dpToPx(this, 140.0F), 0, 0);
        errorView.setLayoutParams(errorViewParam);
        errorView.setGravity(Gravity.CENTER_HORIZONTAL);
        errorView.setDefaultImageView();
        errorView.init(getBridge());
        return errorView;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the keyboard after the parent's teardown, using the web view's window token.
        // Nothing happens if the manager or the web view is null.
        hideSoftInputFromWindow(getWebViewCore());
    }

    public void hideSoftInputFromWindow(WebView mWebView) {
        // 隐藏虚拟键盘
        if (null != openInputMethodManager(this) && null != mWebView) {
            openInputMethodManager(this).hideSoftInputFromWindow(mWebView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // If the parent returns null Resources, ActivityResources supplies them instead.
        return resources == null ? ActivityResources.getResources(this) : resources;
    }

    @Deprecated
    protected FrameLayout getRootLayout() {
        return mRootLayout;
    }

    @Deprecated
    protected LinearLayout getStatusBarLayout() {
        return mStatusBarLayout;
    }

    @Deprecated
    protected LinearLayout getWebViewContainerLayout() {
        return mWebViewContainerLayout;
    }

    @SuppressLint("WrongConstant")
    public InputMethodManager openInputMethodManager(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm;
    }

    @Override
    public void finish() {
        // Non-empty only when the launch Intent carried a back value. The navigator is told
        // whether the main activity still exists before this activity closes.
        if (!StringUtils.isEmpty(deepLink)) {
            IClientApi iClientApi = ModuleManager.getModule("qiyi_client", IClientApi.class);
            DeepLinkNavigator.openDeepLink(BaseLineWebActivity.this, deepLink, iClientApi.isMainActivityExist());
        }
        super.finish();
    }

    private void handleIntent(Intent intent) {
        // Missing string extras become null. The booleans default to false, so the navigation bar
        // and progress bar are shown unless asked otherwise.
        mLoadUrl = intent.getStringExtra("url");
        mOrientation = intent.getStringExtra("orientation");
        mNavigationTitle = intent.getStringExtra("navigation_title");
        mHideNavigation = intent.getBooleanExtra("hide_navigation", false);
        mNavigationBackground = intent.getIntExtra("navigation_background", 0);
        mHideProgressBar = intent.getBooleanExtra("hide_progressbar", false);

        requestOrientation(mOrientation);
    }

    private void loadUrl(String url) {
        getBridge().loadUrl(url);
    }

    private void requestOrientation(String orientation) {
        // A null or empty value leaves the orientation unchanged.
        if (StringUtils.isEmpty(orientation)) {
            return;
        }

        // Matching is exact and case-sensitive, so any other non-empty value, such as "Portrait",
        // falls through to SCREEN_ORIENTATION_SENSOR.
        if ("portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    private void setNavigationBarTitle(final String title) {
        // Null before addNavigationBar has run; the call is then skipped and the title is not kept
        // for later.
        if (this.mWebNavigation != null) {
            this.mWebNavigation.setTitleText(title);
        }
    }

    protected void hideNavigation(final boolean hide) {
        if (mWebNavigation != null) {
            // GONE removes the bar from layout, so the views below move up instead of leaving a
            // gap.
            mWebNavigation.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    protected void hideProgressBar(final boolean hide) {
        if (mWebProgressBar != null) {
            mWebProgressBar.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public void setHardwareAccelerationDisable(boolean isDisable) {
        // Only switches to software rendering; passing false does not restore a hardware layer.
        if (isDisable && getWebViewCore() != null) {
            getWebViewCore().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    protected void removeProgressBar(ViewGroup container) {
        Logger.debug(TAG, "removeProgressBar(): ");
        if (container == null) {
            return;
        }
        // Walks backwards so that removing a child does not shift the index of children not yet
        // visited; every direct WebProgressBar child is removed. mWebProgressBar keeps its
        // reference to the removed view.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View view = container.getChildAt(i);
            if (view instanceof WebProgressBar) {
                container.removeViewAt(i);
            }
        }
    }

    protected void addWebViewCore(ViewGroup container) {
        Logger.debug(TAG, "addWebViewCore(): ");
        // The core comes from WebActivity and is stored so configBridge can hand it to the bridge
        // builder. Added after the header group, it sits below it in the vertical container.
        mWebViewCore = getWebViewCore();
        container.addView(mWebViewCore);
    }


}
