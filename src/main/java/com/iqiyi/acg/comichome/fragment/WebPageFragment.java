/*
 * Home tab that shows a web page in a pull-to-refresh web view. onViewCreated wires the web view
 * callbacks, the refresh header and the loading-view retries, then reads the URL, tab index,
 * cardId and lazy flag from the arguments. It loads the page at once unless the tab is lazy; a
 * lazy tab loads the first time it becomes visible. onActivityCreated reads the URL's screenType
 * query parameter: "1" removes the top padding and fades the action bar with scrolling, any other
 * value pads below the action bar. Each time the tab becomes visible it sends a pingback and
 * updates the parent's action bar.
 */
package com.iqiyi.acg.comichome.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comichome.ComicHomeFragment;
import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.presenter.PingbackPresenter;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.web.view.WebViewCorePanel;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.commonwidget.web.CommonWebView;
import com.iqiyi.commonwidget.web.RefreshWebPtrView;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

/**
 * 首页中以网页形式展示的tab页，支持下拉刷新
 */
public class WebPageFragment extends AcgBaseCompatFragment implements WebViewCorePanel.WebViewCallback {
    private PingbackPresenter webPresenter;
    private HomeDataSource dataSource;
    /**
     * Set in onViewCreated; every setup step after that point relies on it.
     */
    RefreshWebPtrView webPtrView;
    private LoadingView loadingView;
    String url;
    int tabIndex;
    String cardId = "";
    /**
     * Replaced by the URL's screenType parameter, which is null when the parameter is absent;
     * isFullScreen treats null as not full screen.
     */
    private String screenType = "0";
    private boolean tabLazy = false;


    /**
     * Makes sure the deferred load of a lazy tab happens only once.
     */
    private boolean lazyLoaded = false;
    /**
     * Scroll distance, 100dp in pixels, over which the action bar fades in on full-screen pages.
     */
    private float actionBarThreshold = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 100.0f);

    /**
     * Last vertical scroll offset reported by the web view.
     */
    private float scrollY = 0;
    /**
     * Set by setLoading(true) so that the next onPageFinished2 leaves the loading view's state in
     * place instead of hiding it.
     */
    private boolean refreshPending = false;

    public WebPageFragment() {
        // Without a data source, removePadding writes the color mode to the HomeOperationManager
        // singleton. A fragment recreated by the framework also comes through here and loses any
        // data source.
        this(null);
    }

    public WebPageFragment(HomeDataSource dataSource) {
        super();
        this.dataSource = dataSource;
    }

    private void initRefresh() {
        CommonWebView webView = webPtrView.getContentView();
        webView.setCallBack(this);
        webView.setupWebView();
        webPtrView.setRefreshView(new CommonHeadView(getActivity()));
        webPtrView.setPullLoadEnable(false);
        webPtrView.setPullRefreshEnable(true);
        webPtrView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the stored URL in the web view.
                webView.loadUrl(url);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void setupLoadingListeners(){
        loadingView.setLoadType(0);
        // The error and empty retries both reset the load type to 0 and reload the URL.
        loadingView.setErrorListener(v -> {
            loadingView.setLoadType(0);
            webPtrView.loadUrl(url);
        });
        loadingView.setEmptyListener(v -> {
            loadingView.setLoadType(0);
            webPtrView.loadUrl(url);
        });
    }

    private boolean isFullScreen() {
        return TextUtils.equals("1", screenType);
    }



    private void parseScreenType() {
        // With no URL, screenType stays "0" and neither padding method runs, so the padding from
        // the layout remains.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        screenType = uri.getQueryParameter("screenType");
        if (isFullScreen()) {
            removePadding();
        } else {
            addPadding();
        }
    }

    private void updateActionBarColor() {
        // Only the visible tab drives the parent's action bar, so scrolling in a hidden tab does
        // not change it.
        if (!isFragmentVisibled()) {
            return;
        }

        if (getParentFragment() instanceof ComicHomeFragment) {
            ((ComicHomeFragment) getParentFragment()).updateActionBarBackgroundColor(getActionBarAlpha());
        }
    }

    private void initData() {
        // Without a non-empty URL argument none of the fields are read: tabIndex stays 0 and
        // tabLazy stays false.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("HomeWebFragmentWebUrl"))) {
            url = getArguments().getString("HomeWebFragmentWebUrl");
            tabIndex = getArguments().getInt("tab_index", -1);
            cardId = getArguments().getString("cardId");
            tabLazy = getArguments().getBoolean("tab_lazy", false);
        }
        // Non-lazy tabs load as soon as the view is created; lazy tabs wait for
        // onFragmentVisibilityChanged.
        if (!tabLazy) {
            webPtrView.loadUrl(url);
        }
    }

    private void removePadding() {
        // A tab_index argument that is missing gives -1, which skips the color-mode update.
        if (tabIndex != -1) {
            if (dataSource != null) {
                dataSource.refreshItemColorMode(tabIndex, 1);
            } else {
                HomeOperationManager.getInstance().setColorModeAt(tabIndex, 1);
            }
        }
        webPtrView.setPadding(0, 0, 0, 0);
        // Refreshed at once because, on a full-screen page, the alpha now depends on the scroll
        // offset.
        updateActionBarColor();
    }

    void addPadding() {
        int actionBarHeight = (int) getResources().getDimension(R.dimen.home_action_bar_height);
        if (ScreenUtils.isSupported()) {
            actionBarHeight += ScreenUtils.getStatusBarHeight(getActivity());
        }
        webPtrView.setPadding(0, actionBarHeight, 0, 0);
    }

    protected float getActionBarAlpha() {
        // For example, at a density where 100dp is 300px, scrollY 150 gives 0.5, and 300 or more
        // gives 1. A page that is not full screen always gives 1.
        if (scrollY >= actionBarThreshold || !isFullScreen()) {
            return 1;
        }
        // At the top of the page, with scrollY 0, the alpha is 0.
        return scrollY / actionBarThreshold;
    }

    @Override
    public void setLoading(boolean loading) {
        refreshPending = loading;
        if (!loading) {
            return;
        }
        if (NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            loadingView.setLoadType(3);
        } else {
            loadingView.setLoadType(2);
        }
        webPtrView.stop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so url and webPtrView are already set when the padding is
        // chosen.
        parseScreenType();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_web_page, container, false);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        // The first time a lazy tab becomes visible, its page is loaded.
        if (tabLazy && !lazyLoaded && isVisibleToUser) {
            lazyLoaded = true;
            webPtrView.loadUrl(url);
        }
        if (isVisibleToUser) {
            // A pingback is sent every time the tab becomes visible, not just the first time.
            webPresenter.onPingback(RPageRegistry.rpage, "channel"+cardId, null, null);
            updateActionBarColor();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the vertical offset t is used for the action bar alpha.
        scrollY = t;
        updateActionBarColor();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webPtrView = (RefreshWebPtrView) view.findViewById(R.id.home_web_view);
        loadingView = view.findViewById(R.id.loading_view);
        webPresenter = new PingbackPresenter(getContext());
        webPresenter.onInit(null);
        // initRefresh sets the web view's callback before initData may start the first load, so
        // that load's progress reaches this fragment.
        initRefresh();
        setupLoadingListeners();
        initData();
    }

    @Override
    public void onPageStarted2(boolean success, String url) {

    }

    @Override
    public void onPageFinished2(boolean success, String url) {
        // The pending flag is consumed by one page finish, so a later finish hides the loading
        // view again.
        if (refreshPending) {
            refreshPending = false;
        } else {
            loadingView.hideLoading();
        }
        // The refresh header is stopped on every finish, whether or not the load succeeded.
        webPtrView.stop();
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void openFileChooser2(ValueCallback<Uri> uploadFile) {

    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> uploadFile) {

    }
}
