/*
 * Builds a pull-to-refresh list that installs CommonHeadView as its header and CommonLoadMoreView
 * as its footer, and keeps error and load-more state in a ListStateHelper. setOnRefreshListener
 * wraps the caller's listener to add an offline check and a load-more switch. canPullDown decides
 * when a downward drag may start a refresh, including when the list is empty.
 */
package com.iqiyi.paopao.middlecommon.ui.view.ptr;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.middlecommon.network.NetworkChecker;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleListView;

public class CommonPtrListView extends PtrSimpleListView {

    /**
     * Local switch checked before forwarding load-more; it returns to true on every refresh.
     */
    private boolean loadMoreEnabled = true;
    private ListStateHelper listHelper;
    /**
     * Defaults to false, so an empty list refuses pull-down unless this is turned on.
     */
    private boolean canPullDownAtEmptyView;

    public CommonPtrListView(Context context) {
        super(context);
        initViews(context);
    }

    public CommonPtrListView(Context context, AttributeSet attrs) {
       super(context, attrs);
        initViews(context);
    }

    public CommonPtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // The helper is created before the header and footer views are installed.
        listHelper = new ListStateHelper(this);
        setRefreshView(new CommonHeadView(context));
        setLoadView(new CommonLoadMoreView(context));
    }

    @Override
    public void scrollListBy(int y) {
        super.scrollListBy(y);
    }

    /**
     * 显示加载错误提示
     */
    public void showLoadError(String error) {
        listHelper.showError(error);
    }

    /**
     * 启用加载更多
     */
    public void enableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
        // Keeps the local flag and the helper in step.
        listHelper.setLoadMoreEnabled(enabled);
    }

    /**
     * 数据为空时候是否能下拉刷新
     */
    public void setCanPullDownAtEmptyView(boolean canPullDownAtEmptyView){
        this.canPullDownAtEmptyView = canPullDownAtEmptyView;
    }

    public int getHeaderViewsCount() {
        return mContentView.getHeaderViewsCount();
    }

    public void setFastScrollEnabled(boolean b){
        mContentView.setFastScrollEnabled(b);
    }

    public void setHeaderDividersEnabled(boolean b){
        mContentView.setHeaderDividersEnabled(b);
    }

    @Override
    public void setOnRefreshListener(final PtrAbstractLayout.OnRefreshListener refreshListener) {
        super.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restores load-more locally before the caller runs; the helper is not
                // updated here.
                loadMoreEnabled = true;
                if (refreshListener != null)
                    refreshListener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                // Offline load-more shows the network-failure error and never reaches the caller.
                if (NetworkChecker.isOffline(getContext())) {
                    showLoadError(getContext().getString(R.string.pp_network_fail_tip));
                    return;
                }
                if (loadMoreEnabled) {
                    if (refreshListener != null)
                        refreshListener.onLoadMore();
                } else {
                    // With load-more off, the helper is told again so the footer state matches the
                    // flag.
                    enableLoadMore(false);
                }
            }
        });
    }

    @Override
    protected boolean canPullDown() {
        // Missing views or empty content: pull is allowed only when both views exist, content is
        // empty, pull-at-empty is on and refresh is enabled.
        if (mContentView == null || mRefreshView == null || emptyContentView()) {
            if (mContentView != null && mRefreshView != null && emptyContentView()) {
                if ( !canPullDownAtEmptyView || !enableRefresh) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        }

        // Once the pull has started, the drag keeps going regardless of list position.
        if (!mPtrIndicator.isInStartPosition()) {
            return true;
        }

        // From rest, a pull needs refresh enabled, the first item fully visible and the header top
        // at or above the content top.
        boolean isReachTop = (mRefreshView.getTop() <= mContentView.getTop());
        if (!enableRefresh || !seeFirstItemCompletely() || !isReachTop) {
            return false;
        }

        return true;
    }
}
