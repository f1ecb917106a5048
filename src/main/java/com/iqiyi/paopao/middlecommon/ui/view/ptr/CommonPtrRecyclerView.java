/*
 * Builds a pull-to-refresh list around a linear RecyclerView. Callers' adapters are placed inside
 * a RecyclerWrapperAdapter, which is attached once at setup and exposes header and footer counts.
 * The listener passed to setOnRefreshListener is wrapped so that a refresh resets the hasMore
 * flag, while load-more first checks the network and then hasMore. canPullDown and canPullUp
 * decide when the refresh and load gestures may start, and canScroll can stop this layout from
 * intercepting touches.
 */
package com.iqiyi.paopao.middlecommon.ui.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.middlecommon.utils.NetworkChecker;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

public class CommonPtrRecyclerView extends PtrSimpleRecyclerView {

    private RecyclerWrapperAdapter wrapperAdapter;
    private ListStateHelper loadHelper;
    /**
     * Starts true and is reset to true on every refresh; once false, load-more requests no longer
     * reach the caller's listener.
     */
    private boolean hasMore = true;
    /**
     * Defaults to false, so an empty list blocks pull-down until setCanPullDownAtEmptyView(true)
     * is called.
     */
    private boolean canPullDownAtEmptyView;
    private boolean canScroll = true;

    public CommonPtrRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public CommonPtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonPtrRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Returns early in edit mode, which leaves wrapperAdapter and loadHelper null; the header and
     * footer count getters guard against that null.
     */
    private void initView(Context context) {
        if (isInEditMode()) {
            return;
        }
        setLayoutManager(new LinearLayoutManager(context));
        setBackgroundColor(androidx.core.content.b.c(context, R.color.white));

        loadHelper = new ListStateHelper(this);

        // The placeholder inner adapter reports zero items, so the wrapper has an inner adapter
        // before any caller supplies one.
        wrapperAdapter = new RecyclerWrapperAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                // do nothing
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        // Calls super here because this class's own setAdapter only swaps the wrapper's inner
        // adapter and never attaches anything to the view.
        super.setAdapter(wrapperAdapter);

        ((SimpleItemAnimator)mContentView.getItemAnimator())
                .setSupportsChangeAnimations(false);

        setRefreshView(new CommonHeadView(context));
        setLoadView(new CommonLoadMoreView(context));
    }


    @Override
    public void setOnRefreshListener(final PtrAbstractLayout.OnRefreshListener refreshListener) {
        // Wraps the caller's listener so this class can keep hasMore up to date and filter
        // load-more calls.
        super.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasMore = true;
                if (null != refreshListener) {
                    refreshListener.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                //no network
                if (NetworkChecker.isNetworkUnavailable(getContext())) {
                    // With no network, only a message is shown and the method returns before
                    // hasMore is checked, so the listener is not called.
                    showMessage(getContext().getString(R.string.akw));
                    return;
                }
                if (hasMore) {
                    if (null != refreshListener) {
                        refreshListener.onLoadMore();
                    }
                } else {
                    // When no more data is expected, the disabled state is applied again through
                    // the helper instead of calling the listener.
                    setLoadMoreEnabled(false);
                }

            }
        });
    }

    /**
     * 展示上拉加载结果提示信息
     * @param text  提示文案
     */
    public void showMessage(String text) {
        loadHelper.showLoadMessage(text);
    }

    /**
     * 设置是否可加载更多
     * @param hasMore   是否可加载更多
     */
    public void setLoadMoreEnabled(boolean hasMore) {
        this.hasMore = hasMore;
        loadHelper.setHasMore(hasMore);
    }

    public void setAdapter(RecyclerView.Adapter adapter, boolean refresh) {
        setAdapter(adapter);
    }

    /**
     * 有空数据视图时，是否允许下拉刷新
     * @param canPullDownAtEmptyView true:可以下拉，false:不可下拉
     */
    public void setCanPullDownAtEmptyView(boolean canPullDownAtEmptyView) {
        this.canPullDownAtEmptyView = canPullDownAtEmptyView;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Only the inner adapter changes; the wrapper stays attached to the view.
        wrapperAdapter.setInnerAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return wrapperAdapter.getInnerAdapter();
    }

    public RecyclerWrapperAdapter getWrapperAdapter() {
        return wrapperAdapter;
    }

    public int getHeaderViewsCount() {
        return null == wrapperAdapter ? 0 : wrapperAdapter.getHeadersCount();
    }

    public int getFooterViewsCount() {
        return null == wrapperAdapter ? 0 : wrapperAdapter.getFootersCount();
    }

    //列表是否滚动到顶部
    public boolean isAtTop() {
        final View firstChild = mContentView.getChildAt(0);
        // The list counts as at top only when position 0 is visible and its top edge is not above
        // zero. For example, a top of -5 after a small scroll gives false.
        return (firstChild != null && getFirstVisiblePosition() == 0 && firstChild.getTop() >= 0);
    }

    @Override
    protected boolean canPullDown() {
        if (null == mContentView || null == mRefreshView) {
            return false;
        } else if(emptyContentView()){
            return canPullDownAtEmptyView && enableRefresh;
        } else {
            // Once the indicator has left its start position, the pull is already under way, so it
            // may continue even if the list is no longer at the top.
            if (!mPtrIndicator.isInStartPosition()) {
                return true;
            } else {
                // This is true while the refresh view's top is at or above the content's top.
                boolean isPullDownState = mRefreshView.getTop() <= mContentView.getTop();
                return enableRefresh && isAtTop() && isPullDownState;
            }
        }
    }

    @Override
    public void setRefreshView(View refreshView) {
        super.setRefreshView(refreshView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!canScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(e);
        }
    }

    @Override
    protected boolean canPullUp() {
        // Pull-up is also allowed when the content cannot scroll further down, for example a short
        // list that does not fill the screen.
        return super.canPullUp() || !getContentView().canScrollVertically(1);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

}
