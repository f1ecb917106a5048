/*
 * A pull-to-refresh RecyclerView for the comic reader that installs chapter-switch head and foot
 * views and sets the pull distances at which refresh and load trigger. Hints, the bottom toolbar
 * offset and an immediate stop are passed on to the parent's views and methods.
 */
package com.iqiyi.acg.comic.creader.core;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReaderDimens;
import com.iqiyi.acg.comic.creader.core.recyclerview.ChapterSwitchFootView;
import com.iqiyi.acg.comic.creader.core.recyclerview.ChapterSwitchHeadView;

import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;

public class ChapterSwitchPtrSimpleRecyclerView extends PtrSimpleRecyclerView {
    /**
     * Guards init so the head and foot views and the offsets are set only once per instance.
     */
    private boolean mInited = false;

    /**
     * Handed to the head view in init; only the callback constructor sets it before init, so the
     * other constructors pass null.
     */
    private ChapterSwitchContract.HeadViewCallback headCallback;
    private int bottomToolbarHeight;

    public ChapterSwitchPtrSimpleRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public ChapterSwitchPtrSimpleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChapterSwitchPtrSimpleRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ChapterSwitchPtrSimpleRecyclerView(Context context, ChapterSwitchContract.HeadViewCallback callback) {
        super(context);
        headCallback = callback;
        init(context);
    }

    private void init(Context context) {
        if (mInited) {
            return;
        }
        // Refresh threshold: the reader's top offset plus 44dp.
        int refreshDistance = ReaderDimens.topOffset + (int) (ReaderDimens.density * 44);
        bottomToolbarHeight = (int) getContext().getResources().getDimension(R.dimen.chapter_switch_bottom_toolbar_height);
        // Load threshold: 86dp, e.g. 258 px at density 3.
        int loadMoreDistance = (int) (ReaderDimens.density * 86);
        // 设置加载View
        ChapterSwitchFootView loadView = new ChapterSwitchFootView(context);
        setLoadView(loadView);
        //设置刷新View
        ChapterSwitchHeadView refreshView = new ChapterSwitchHeadView(context, headCallback);
        setRefreshView(refreshView);
        // The refresh offset is the refresh threshold alone (204 px), independent of the load
        // offset.
        mPtrIndicator.setOffsetToRefresh(refreshDistance);
        mPtrIndicator.setOffsetToLoad(loadMoreDistance);
        mInited = true;
    }

    @Override
    protected float getMaxPullOffset() {
        // Pulling stops one pixel past the larger threshold: with refresh 150 and load 258 this
        // returns 259.
        int maxHeadViewTop = mPtrIndicator.getOffsetToRefresh() > mPtrIndicator.getOffsetToLoad() ? mPtrIndicator.getOffsetToRefresh() : mPtrIndicator.getOffsetToLoad();
        return maxHeadViewTop + 1;
    }

    public void stopRefresh() {
        stopImmediately("", true);
    }

    @Override
    protected boolean seeLastItemCompletely() {
        // The content counts as at the bottom once it can no longer scroll down; the check below
        // does the same for the top.
        return !mContentView.canScrollVertically(1);
    }

    @Override
    protected boolean seeFirstItemCompletely() {
        return !mContentView.canScrollVertically(-1);
    }

    public void setHints(String headRefreshHint, String footLoadHint) {
        // Each hint is applied only if the matching view is the chapter-switch type.
        if (mRefreshView != null && mRefreshView instanceof ChapterSwitchHeadView) {
            ChapterSwitchHeadView headView = (ChapterSwitchHeadView) mRefreshView;
            headView.setHint(headRefreshHint);
        }
        if (mLoadView != null && mLoadView instanceof ChapterSwitchFootView) {
            ChapterSwitchFootView footView = (ChapterSwitchFootView) mLoadView;
            footView.setHint(footLoadHint);
        }
    }

    /**
     * Passes the toolbar height from dimens to moveBottomUp; hideBottomToolbar passes 0 instead.
     */
    public void showBottomToolbar() {
        moveBottomUp(bottomToolbarHeight);
    }

    public void hideBottomToolbar() {
        moveBottomUp(0);
    }
}
