/*
 * Shows a community channel's H5 page in a pull-to-refresh web view with a loading and error
 * overlay. newInstance stores the channel bean. onViewCreated wires the web view and overlay,
 * reads the bean's URL and channel id, and loads the URL; onActivityCreated then sets the top
 * padding from the URL's screenType parameter. The web view reports back through the
 * WebViewCallback methods: setLoading(true) puts the overlay in an error state, and
 * onPageFinished2 hides the overlay unless that error flag is set. Becoming visible loads the URL
 * once and sends a channel pingback every time.
 */
package com.iqiyi.acg.communitycomponent.widget;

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
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.web.view.WebViewCorePanel;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.commonwidget.web.CommonWebView;
import com.iqiyi.commonwidget.web.RefreshWebPtrView;
import com.iqiyi.dataloader.beans.community.CommunityChannelBean;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public class CommunityWebPageFragment extends AcgBaseCompatFragment implements WebViewCorePanel.WebViewCallback {

    RefreshWebPtrView webPtrView;
    String url;
    private LoadingView loadingView;

    private String channelId = "";
    private String screenType = "0";

    //利用这个变量可以保证页面只请求一次
    private boolean loaded = false;

    /**
     * Set by setLoading(true) so the next onPageFinished2 leaves the error overlay showing instead
     * of hiding it; that call then clears the flag.
     */
    private boolean errorShown = false;

    public static CommunityWebPageFragment newInstance(CommunityChannelBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        CommunityWebPageFragment fragment = new CommunityWebPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isFullScreenType() {
        return TextUtils.equals("1", screenType);
    }

    private void applyScreenType() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // getQueryParameter returns null when the parameter is absent, and isFullScreenType treats
        // that like any value other than "1", so the page gets the top padding.
        screenType = uri.getQueryParameter("screenType");
        if(isFullScreenType()) {
            // 占满全屏 不需要偏移
            resetPadding();
        } else {
            //设置顶部偏移
            applyTopPadding();
        }
    }

    private void resetPadding() {
        webPtrView.setPadding(0, 0, 0, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.community_fragment_web_page, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so url and webPtrView are already set here. With an empty
        // url the padding stays as inflated.
        applyScreenType();
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        // loaded lets only the first visible transition load the URL; later ones only send the
        // pingback.
        if (!loaded && visible) {
            loaded = true;
            webPtrView.loadUrl(url);
        }
        if (visible) {
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            // The channel value is "channel" followed by the id, e.g. "channel12" for id "12".
            // channelId stays "" when no bean was passed.
            builder.setChannel("channel" + channelId);
            builder.setContext(getContext());
            builder.setRPage(RPageRegistry.rpageValue);
            builder.send();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView(view);
        initLoadingView(view);
        initData();
    }

    private void initWebView(View view) {

        webPtrView = view.findViewById(R.id.web_view_community);
        final CommonWebView webView = (CommonWebView) webPtrView.getContentView();
        webView.setCallBack(this);
        webView.initCommonSettings();
        webPtrView.setRefreshView(new CommonHeadView(getActivity()));
        webPtrView.setPullLoadEnable(false);
        webPtrView.setPullRefreshEnable(true);
        webPtrView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the same URL. onPageFinished2 or setLoading then calls
                // webPtrView.stop() to end the refresh.
                webView.loadUrl(url);
            }

            @Override
            public void onLoadMore() {
            }

        });

    }

    private void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.loading_view_community);
        loadingView.setLoadType(0);
        // Tapping the error or empty state resets the overlay to load type 0 and retries the same
        // URL.
        loadingView.setErrorListener((v) -> {
            loadingView.setLoadType(0);
            webPtrView.loadUrl(url);
        });
        loadingView.setEmptyListener((v) -> {
            loadingView.setLoadType(0);
            webPtrView.loadUrl(url);
        });
    }

    private void initData() {
        if (getArguments() != null) {
            CommunityChannelBean bean = (CommunityChannelBean) getArguments().getSerializable("bean");
            if (bean != null) {
                url = bean.getH5Url();
                channelId = bean.getChannelId();
            }
        }
        webPtrView.loadUrl(url);
    }

    void applyTopPadding() {
        // Padding is the community_padding_top dimension, plus the status bar height when the
        // status bar is translucent, so content starts below it.
        int padding = (int) getResources().getDimension(R.dimen.community_padding_top);
        if (ScreenUtils.hasTranslucentStatusBar()) {
            padding += (ScreenUtils.getStatusBarHeight(getActivity()));
        }
        webPtrView.setPadding(0, padding, 0, 0);
    }

    @Override
    public void onPageStarted2(boolean b, String url) {

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onPageFinished2(boolean b, String url) {
        // After an error state from setLoading(true), the finish event only clears the flag and
        // the error overlay stays; otherwise the loading overlay is hidden.
        if (errorShown) {
            errorShown = false;
        } else {
            loadingView.hideLoading();
        }
        webPtrView.stop();
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void openFileChooser2(ValueCallback<Uri> uploadMsg) {

    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback) {

    }

    @Override
    public void setLoading(boolean isLoading) {
        // errorShown mirrors isLoading, so setLoading(false) cancels a pending error and lets the
        // next page finish hide the overlay.
        errorShown = isLoading;
        if (!isLoading) {
            return;
        }
        // Chooses load type 3 when the network is available and 2 when it is not, then stops any
        // pull-to-refresh in progress.
        if (NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            loadingView.setLoadType(3);
        }else {
            loadingView.setLoadType(2);
        }

        webPtrView.stop();
    }
}
