/*
 * Uses a PinnedSectionRecyclerView as the content of the pull-to-refresh layout and implements the
 * visibility, padding, scroll and position hooks against it, mostly through RecyclerViewUtils2.
 * The public forwarders for adapter, layout manager, listeners, decorations and scrolling do
 * nothing while the content view is null. The padding and position getters and getIAdapter use the
 * content view without that check. initContentView creates the content view while the superclass
 * constructor runs.
 */
package com.iqiyi.basefinance.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.iqiyi.basefinance.widget.ptr.utils.RecyclerViewUtils2;
import com.iqiyi.basefinance.widget.ptr.utils.ScrollListenerAdapter;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAdapter;
import com.iqiyi.basefinance.widget.ptr.internal.PtrScrollListener;

public class PtrSimpleRecyclerView extends PtrSimpleLayout<RecyclerView> {

    public PtrSimpleRecyclerView(Context context) {
        // Chains to the three-argument constructor with null attrs and defStyle 0, so every path
        // runs the superclass init exactly once.
        this(context, null);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setIAdapter(PtrAdapter adapter) {
        if (adapter instanceof RecyclerView.Adapter) {
            setAdapter((RecyclerView.Adapter) adapter);
        } else if (adapter == null) {
            setAdapter(null);
        }
    }

    @Override
    public PtrAdapter getIAdapter() {
        // Returns null when the content's adapter is not a PtrAdapter, even if an adapter is set.
        RecyclerView.Adapter adapter = mContentView.getAdapter();
        if (adapter instanceof PtrAdapter) {
            return (PtrAdapter) adapter;
        }
        return null;
    }

    @Override
    public void addScrollCallback(PtrScrollListener<RecyclerView> listener) {
        addOnScrollListener(ScrollListenerAdapter.wrap(listener));
    }

    @Override
    public void setSilenceLoadmore(boolean silence) {
        if (mContentView != null && silence) {
            mContentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int firstVisibleItem = RecyclerViewUtils2.getFirstVisiblePosition(recyclerView);
                    int visibleItemCount = RecyclerViewUtils2.getVisibleItemCount(recyclerView);
                    int totalItemCount = RecyclerViewUtils2.getTotalItemCount(recyclerView);
                    Log.e("$$$$$$", "visibleItemCount:" + visibleItemCount + "firstVisibleItem:" + firstVisibleItem + "totalItemCount:" + totalItemCount);
                    if (mRefreshListener != null) {
                        if (visibleItemCount != totalItemCount && totalItemCount != 0 && totalItemCount == (firstVisibleItem + visibleItemCount)) {
                            if (mStatus != PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING) {
                                mStatus = PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING;
                                mRefreshListener.onLoadMore();
                            }
                        }
                    }
                }
            });
        }
    }



    @Override
    protected RecyclerView initContentView(Context context) {
        RecyclerView recyclerView = new PinnedSectionRecyclerView(context);
        //关闭RecyclerView的OverScroll
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutParams(generateDefaultLayoutParams());

        Drawable defaultDrawable = getBackground();
        if (defaultDrawable != null) {
            recyclerView.setBackgroundDrawable(defaultDrawable);
        }
        return recyclerView;
    }

    @Override
    protected boolean emptyContentView() {
        return mContentView == null
                || mContentView.getLayoutManager() == null
                || mContentView.getAdapter() == null
                || mContentView.getAdapter().getItemCount() == 0;
    }

    @Override
    protected int getListPaddingTop() {
        return mContentView.getPaddingTop();
    }

    @Override
    protected int getListPaddingLeft() {
        return mContentView.getPaddingLeft();
    }

    @Override
    protected int getListPaddingBottom() {
        return mContentView.getPaddingBottom();
    }

    @Override
    protected int getListPaddingRight() {
        return mContentView.getPaddingRight();
    }


    @Override
    public int getFirstVisiblePosition() {
        return RecyclerViewUtils2.getFirstVisiblePosition(mContentView);
    }

    @Override
    public int getLastVisiblePosition() {
        return RecyclerViewUtils2.getLastVisiblePosition(mContentView);
    }

    @Override
    public void setSelectionFromTop(int pos, int offset) {
        RecyclerViewUtils2.setSelectionFromTop(mContentView, pos, offset);
    }

    @Override
    protected void scrollListBy(int y) {
        mContentView.scrollBy(0, y);


    }

    @Override
    protected boolean seeLastItemCompletely() {
        return mContentView != null
                && mContentView.getLayoutManager() != null
                && mContentView.getAdapter() != null
                && RecyclerViewUtils2.getLastCompletelyVisiblePosition(mContentView) ==
                mContentView.getAdapter().getItemCount() - 1;
    }

    @Override
    protected boolean seeFirstItemCompletely() {
        return mContentView != null
                && mContentView.getLayoutManager() != null
                && RecyclerViewUtils2.getFirstCompletelyVisiblePosition(mContentView) == 0;
    }

    @SuppressWarnings("unused")
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (mContentView != null) {
            mContentView.setLayoutManager(layoutManager);
        }
    }

    @SuppressWarnings("unused")
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mContentView != null) {
            mContentView.setAdapter(adapter);
        }
    }

    @SuppressWarnings("unused")
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (mContentView != null) {
            mContentView.addOnScrollListener(listener);
        }
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (mContentView != null) {
            mContentView.removeOnScrollListener(listener);
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (mContentView != null) {
            mContentView.addItemDecoration(decoration);
        }
    }

    /** Back to the list's first item, at once or scrolling there. */
    public void scrollToFirstItem(boolean smooth) {
        if (mContentView == null) {
            return;
        }
        if (smooth) {
            mContentView.smoothScrollToPosition(0);
        } else {
            mContentView.scrollToPosition(0);
        }
    }

    public void smoothScrollBy(int dy) {
        // Vertical only, and animated.
        if (mContentView != null) {
            mContentView.smoothScrollBy(0, dy);
        }
    }

    @SuppressWarnings("unused")
    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        if (mContentView != null) {
            mContentView.setItemAnimator(animator);
        }
    }
}
