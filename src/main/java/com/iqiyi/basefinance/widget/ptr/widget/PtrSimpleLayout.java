/*
 * An abstract pull-to-refresh layout that, inside each constructor, builds its refresh, load and
 * content views from overridable factories and then adds a refresh listener and an auto-load
 * scroll callback. Because init runs from the constructor, a subclass's factory overrides and
 * abstract hooks run before the subclass's own field initializers. canPullDown, canPullUp and the
 * auto-load check all rest on visibility hooks that subclasses implement against their content
 * view. After a pull-up load begins, the refresh listener also scrolls the content by the
 * indicator's offsets.
 */
package com.iqiyi.basefinance.widget.ptr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.basefinance.widget.ptr.footer.FooterView;
import com.iqiyi.basefinance.widget.ptr.header.HeaderView;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAdapter;
import com.iqiyi.basefinance.widget.ptr.internal.PtrRefreshListener;
import com.iqiyi.basefinance.widget.ptr.internal.PtrScrollListener;

public abstract class PtrSimpleLayout<V extends View> extends PtrAbstractLayout<V> {

    public PtrSimpleLayout(Context context) {
        super(context);
        init(context);
    }

    public PtrSimpleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PtrSimpleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        //初始化view
        setRefreshView(createRefreshView(context));
        setLoadView(createLoadView(context));
        setContentView(initContentView(context));

        // 添加回调
        initPtrCallback();

        // 添加滚动回调
        addScrollCallback(new PtrScrollListener<V>() {
            // Position recorded at the last auto load. It starts at -1 so the first trigger is
            // never blocked.
            private int mLastAutoLoadPosition = -1;

            @Override
            public void onScrollStateChanged(V view, int scrollState) {
            }

            @Override
            public void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滚动回调
                if (!emptyContentView()
                        && enableLoad
                        && enableAutoLoad
                        && mLoadView != null
                        && getLastVisiblePosition() != mLastAutoLoadPosition
                        && seeLastItemCompletely()
                        && mStatus.ordinal() < PtrStatus.PTR_STATUS_LOADING.ordinal()) {
                    doAutoLoad();
                    mLastAutoLoadPosition = firstVisibleItem + visibleItemCount - 1;
                }
            }
        });
    }

    /**
     * Called once from the constructor, after the refresh and load views are set.
     */
    protected abstract V initContentView(Context context);

    protected HeaderView createRefreshView(Context context) {
        return new HeaderView(context);
    }

    protected FooterView createLoadView(Context context) {
        return new FooterView(context);
    }

    //创建回调函数
    protected void initPtrCallback() {
        mUIHandlerHolder.addHandler(new PtrRefreshListener() {
            // 用于实现LoadMore视图的避让
            private boolean mNeedScrollDown = false;
            private int mScrollDownOffset = 0;

            @Override
            public void onBeginRefresh() {
                if (enableLoad && mPtrIndicator.isPullingUp() && mPtrIndicator.justReadyLoad()) {
                    mNeedScrollDown = true;
                    mScrollDownOffset = 0;
                }
            }

            @Override
            public void onUIPositionChanged(boolean justRebackToStartPosition, PtrStatus status) {
                if (mContentView == null
                        || mLoadView == null) {
                    return;
                }

                if (mNeedScrollDown && mIndicator.getCurrentPosY() <= 0 && mIndicator.getCurrentPosY() >= -mIndicator.getOffsetToLoad() && mIndicator.getOffsetY() > 0) {
                    scrollListBy(mIndicator.getOffsetY());
                    mScrollDownOffset += mIndicator.getOffsetY();
                }

                // 记录滚动后关闭
                if (mIndicator.justBackFromLoad() || mScrollDownOffset >= mLoadView.getMeasuredHeight()) {
                    mNeedScrollDown = false;
                    mScrollDownOffset = 0;
                }
            }
        });
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        // The load view's enabled flag follows only when both the load view and the content view
        // exist.
        super.setPullLoadEnable(enable);
        if (mLoadView != null && mContentView != null) {
            mLoadView.setEnabled(enable);
        }
    }

    @Override
    protected boolean canPullDown() {
        if (mContentView == null || mRefreshView == null) {
            return false;
        }
        if (emptyContentView()) {
            return false;
        }
        if (mPtrIndicator.isInStartPosition()) { // If not in start position, we can always pull it down
            // If refresh view is on the top
            boolean isRefreshViewOnTop = mRefreshView.getTop() <= mContentView.getTop();
            return enableRefresh && seeFirstItemCompletely() && isRefreshViewOnTop;
        }
        return true;
    }


    @Override
    protected boolean canPullUp() {
        if (mContentView == null
                || mLoadView == null) {
            return false;
        }
        if (emptyContentView()) {
            return false;
        }
        if (!enableLoad && !mEnableScrollAfterDisabled) {
            return false;
        }

        if (!mPtrIndicator.isInStartPosition()) {
            return true;
        } else if (enableLoad) {
            // If LoadView is at the bottom
            return seeLastItemCompletely();
        }
        return false;
    }
    /**
     * Gates both a pull up from the start position and the auto load set up in init.
     */
    protected abstract boolean seeLastItemCompletely();
    protected abstract boolean seeFirstItemCompletely();
    /**
     * When true, it blocks pulling in both directions and the auto load.
     */
    protected abstract boolean emptyContentView();
    protected abstract int getListPaddingRight();
    protected abstract int getListPaddingLeft();
    protected abstract int getListPaddingBottom();
    protected abstract int getListPaddingTop();
    protected abstract void scrollListBy(int y);
    public abstract PtrAdapter getIAdapter();
    public abstract void setIAdapter(PtrAdapter adapter);
    public abstract void addScrollCallback(PtrScrollListener<V> listener);
    public abstract int getFirstVisiblePosition();
    public abstract int getLastVisiblePosition();

    public abstract void setSelectionFromTop(int pos, int offset);
    public abstract void setSilenceLoadmore(boolean enable);

    /**
     * 设置下拉刷新头部进度圈的颜色
     *
     * <p>当前仅支持{@link HeaderView}</p>
     *
     * @param color 进度圈的颜色
     */
    public void setHeaderAnimColor(int color) {
        if (mRefreshView instanceof HeaderView) {
            HeaderView header = (HeaderView) mRefreshView;
            header.setAnimColor(color);
        }
    }

    /**
     * 设置下拉刷新以及上拉加载进度圈的颜色
     *
     * <p>当前仅支持{@link HeaderView} 以及 {@link FooterView}</p>
     *
     * @param color 进度圈的颜色
     */
    public void setAnimColor(int color) {
        if (mRefreshView instanceof HeaderView) {
            HeaderView header = (HeaderView) mRefreshView;
            header.setAnimColor(color);
        }
        if(mLoadView instanceof FooterView) {
            FooterView footer = (FooterView) mLoadView;
            footer.setAnimColor(color);
        }
    }

    /** Loads the next page when a scroll or fling reaches the end of the list, with no pull (auto load). */
    public void setFlyingLoadEnable(boolean enable) {
        setEnableAutoLoad(enable);
    }

    /**
     * Defaults to true and is read only by canPullUp.
     */
    protected boolean mEnableScrollAfterDisabled = true;

    //开启  Disable后继续滚动
    public void setEnableScrollAfterDisabled(boolean enable){
        mEnableScrollAfterDisabled = enable;
    }
}
