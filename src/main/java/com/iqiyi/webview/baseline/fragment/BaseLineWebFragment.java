/*
 * Builds an Android web fragment's view tree in code and loads a URL taken from its arguments.
 * onCreate copies the argument bundle into fields. buildContent then creates a vertical container
 * and attaches it to the root layout. The container holds a header layout and the web view core
 * below it; the header holds, top to bottom, a status bar spacer, a navigation bar and a 2 dp
 * progress bar. configBridge feeds bridge events to the navigation and progress bars, load styles
 * the navigation bar, and onActivityCreated starts loading the URL.
 */
package com.iqiyi.webview.baseline.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.webview.container.WebFragment;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.widget.WebErrorView;
import com.iqiyi.webview.widget.WebNavigation;
import com.iqiyi.webview.widget.WebNavigationListener;
import com.iqiyi.webview.widget.WebProgressBar;
import com.iqiyi.webview.widget.WebProgressBarListener;
import com.velreren.baselib.immersion.ImmersionBar;
import org.velreren.basecore.utils.StringUtils;

public class BaseLineWebFragment extends WebFragment {

    private static final String TAG = "BaseLineWebFragment";

    private WebNavigation mWebNavigation;
    private WebProgressBar mWebProgressBar;
    private WebErrorView mWebErrorView;
    private TextView mOriginalView;

    /**
     * Visibility flags read from the arguments; a true value sets the matching view to GONE when
     * the add methods create it.
     */
    private boolean mHideNavigation;
    private boolean mHideProgressBar;
    private boolean mHideStatusBar;

    /**
     * URL loaded in onActivityCreated; nothing is loaded when it is null or empty.
     */
    private String mLoadUrl;
    private String mNavigationTitle;
    /**
     * Color ints passed unchanged to setTextColor and setBackgroundColor in load; a missing key
     * gives 0, which as an ARGB color is fully transparent.
     */
    private int mNavigationTitleColor;
    private int mNavigationBackground;

    // Web视图容器布局
    private LinearLayout mWebViewContainerLayout;
    // 状态栏布局
    private LinearLayout mStatusBarLayout;
    // 状态栏占位View
    private LinearLayout mStatusBarView;
    private String deepLink = "";

    /**
     * Copies the fragment arguments into fields and is called from onCreate; every boolean
     * defaults to false, so without flags each part of the header is shown.
     */
    private void handleBundle() {
        Bundle bundle = getArguments();
        mLoadUrl = bundle.getString("url");
        mNavigationTitle = bundle.getString("navigation_title");
        mNavigationTitleColor = bundle.getInt("navigation_title_color");
        mHideNavigation = bundle.getBoolean("hide_navigation", false);
        mNavigationBackground = bundle.getInt("navigation_background", 0);
        mHideProgressBar = bundle.getBoolean("hide_progressbar", false);
        mHideStatusBar = bundle.getBoolean("hide_statusbar", false);
    }

    /**
     * The arguments are only attached here and are parsed later in onCreate, so their keys must
     * match the ones handleBundle reads.
     */
    public static BaseLineWebFragment newInstance(Bundle args) {
        BaseLineWebFragment fragment = new BaseLineWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setNavigationBarTitle(String title) {
        if (mWebNavigation != null) {
            mWebNavigation.setTitleText(title);
        }
    }

    /**
     * The title and the hide flag are applied after creation because setNavigationBarTitle and
     * hideNavigation act on mWebNavigation and skip it while it is null.
     */
    protected void addNavigationBar(ViewGroup entryView) {
        if (entryView == null) {
            return;
        }
        Logger.debug(TAG, "addNavigationBar(): ");
        mWebNavigation = createNavigationBar();
        entryView.addView(mWebNavigation);
        setNavigationBarTitle(mNavigationTitle);
        hideNavigation(mHideNavigation);
    }

    protected void addProgressBar(ViewGroup entryView) {
        if (entryView == null) {
            return;
        }
        Logger.debug(TAG, "addProgressBar(): ");
        mWebProgressBar = createProgressBar();
        entryView.addView(mWebProgressBar);
        hideProgressBar(mHideProgressBar);
    }

    /**
     * Paints the whole header layout a fixed dark color, which shows behind the spacer and behind
     * any header child without its own background.
     */
    protected void addStatusBar(ViewGroup entryView) {
        if (entryView == null) {
            return;
        }
        Logger.debug(TAG, "addStatusBar(): ");
        mStatusBarView = (LinearLayout) createStatusBar();
        entryView.addView(mStatusBarView);
        entryView.setBackgroundColor(Color.parseColor("#191C21"));
        if (mStatusBarView != null) {
            mStatusBarView.setVisibility((mHideStatusBar) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * MATCH_PARENT inside the vertical container, placed after the header layout, lets the web
     * view take the height left below the header.
     */
    protected void addWebViewCore(ViewGroup webViewContainerView) {
        if (webViewContainerView == null) {
            return;
        }
        Logger.debug(TAG, "addWebViewCore(): ");
        webViewContainerView.addView(mWebViewCore, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebViewCore.setScrollEnable(false);
    }

    /**
     * Order matters: the header is added to the container before the web view so it sits on top,
     * and its children stack in call order as spacer, navigation bar, progress bar. When mActivity
     * is null no views are created, and the null checks in the add methods skip the header and web
     * view additions.
     */
    @Override
    protected void buildContent() {
        //所有布局控件的添加顺序和层级
        //mWebViewContainerLayout
        // 状态栏布局mStatusBarLayout
        //  状态栏占位View(mStatusBarView)、导航栏布局(mWebNavigation)、进度条(mWebProgressBar)
        // WebView(mWebViewCore)

        //初始化
        mWebViewContainerLayout = (LinearLayout) createWebViewContainerLayout();

        // 状态栏布局
        mStatusBarLayout = (LinearLayout) createStatusBarLayout();

        // 添加状态栏布局
        if (mWebViewContainerLayout != null && mStatusBarLayout != null) {
            mWebViewContainerLayout.addView(mStatusBarLayout);
        }

        if (mRootLayout != null) {
            if (mWebViewContainerLayout != null) {
                mRootLayout.addView(this.mWebViewContainerLayout);
            }
        }
        // 往状态栏布局中添加状态栏占位View、导航栏布局、进度条
        addStatusBar(mStatusBarLayout);
        addNavigationBar(mStatusBarLayout);
        addProgressBar(mStatusBarLayout);
        // 往mWebViewContainerLayout中添加WebView(mWebViewCore)
        addWebViewCore(mWebViewContainerLayout);
    }

    /**
     * The listeners capture mWebNavigation and mWebProgressBar as they are at the moment the
     * bridge is configured.
     */
    @Override
    protected BridgeImpl.Builder configBridge(BridgeImpl.Builder builder) {
        super.configBridge(builder);
        builder.addWebViewListener(new WebNavigationListener(mWebNavigation));
        builder.addWebViewListener(new WebProgressBarListener(mWebProgressBar));
        return builder;
    }

    /**
     * Builds a new bar only when an activity is attached; otherwise it returns the current field,
     * which may be null.
     */
    protected WebNavigation createNavigationBar() {
        if (mActivity != null) {
            mWebNavigation = new WebNavigation(mActivity);
        }
        return mWebNavigation;
    }

    protected WebProgressBar createProgressBar() {
        if (mActivity != null) {
            mWebProgressBar = new WebProgressBar(mActivity);
            // Fixed strip 2 dp tall spanning the full width.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(mActivity, 2.0F));
            mWebProgressBar.setLayoutParams(layoutParams);
        }
        return mWebProgressBar;
    }

    protected ViewGroup createStatusBar() {
        if (mActivity != null) {
            mStatusBarView = new LinearLayout(mActivity);
            // Uses the system status bar height so that the spacer pushes the navigation bar below
            // it; a zero or negative height falls back to 24 dp.
            int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
            if (statusBarHeight <= 0) {
                statusBarHeight = DisplayUtils.dpToPx(mActivity, 24.0F);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            mStatusBarView.setLayoutParams(layoutParams);
        }
        return mStatusBarView;
    }

    /**
     * Vertical header with wrap-content height, so it is only as tall as the spacer, navigation
     * bar and progress bar it holds.
     */
    protected ViewGroup createStatusBarLayout() {
        if (mActivity != null) {
            mStatusBarLayout = new LinearLayout(mActivity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mStatusBarLayout.setLayoutParams(layoutParams);
            mStatusBarLayout.setOrientation(LinearLayout.VERTICAL);
        }
        return mStatusBarLayout;
    }

    protected ViewGroup createWebViewContainerLayout() {
        if (mActivity != null) {
            mWebViewContainerLayout = new LinearLayout(mActivity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebViewContainerLayout.setLayoutParams(layoutParams);
            mWebViewContainerLayout.setOrientation(LinearLayout.VERTICAL);
        }
        return mWebViewContainerLayout;
    }

    protected void hideNavigation(boolean hide) {
        if (mWebNavigation != null) {
            mWebNavigation.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    protected void hideProgressBar(boolean hide) {
        if (mWebProgressBar != null) {
            mWebProgressBar.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * After the base load, binds the navigation bar to the bridge and gives it a fixed 42 dp
     * height plus the colors from the arguments; all of this is skipped when no navigation bar was
     * created.
     */
    @Override
    protected void load(Bundle bundle) {
        super.load(bundle);
        if (mWebNavigation != null) {
            mWebNavigation.init(getBridge());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(mActivity, 42.0F));
            mWebNavigation.setLayoutParams(layoutParams);
            mWebNavigation.setBackgroundColor(mNavigationBackground);
            mWebNavigation.mTitleLabel.setTextColor(mNavigationTitleColor);
        }
    }

    /**
     * Loading starts only when an activity, the web view core and a non-empty URL are all present.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mActivity != null) {
            if (mWebViewCore != null) {
                if (StringUtils.isNotEmpty(mLoadUrl)) {
                    mWebViewCore.loadUrl(mLoadUrl);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleBundle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Walks the children from last to first so that removing index i does not shift the ones still
     * to check; with children [A, P1, P2], P2 at index 2 and then P1 at index 1 are removed,
     * leaving [A]. Every WebProgressBar child is removed, and the mWebProgressBar field keeps its
     * reference.
     */
    protected void removeProgressBar(ViewGroup entryView) {
        Logger.debug(TAG, "removeProgressBar(): ");
        if (entryView != null) {
            for (int i = entryView.getChildCount() - 1; i >= 0; i--) {
                if (entryView.getChildAt(i) instanceof WebProgressBar) {
                    entryView.removeViewAt(i);
                }
            }
        }
    }
}
