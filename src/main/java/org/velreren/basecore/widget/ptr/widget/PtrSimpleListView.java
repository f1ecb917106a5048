package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAdapter;
import com.iqiyi.basefinance.widget.ptr.internal.PtrScrollListener;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh layout whose content is a ListView: the ptr's own scroll callbacks (auto load)
 * and the listeners added with addOnScrollListener all hear the list's scrolls.
 */
public class PtrSimpleListView extends PtrSimpleLayout<ListView> {

    // Filled while the super constructor runs (addScrollCallback), so created on first use.
    private List<PtrScrollListener<ListView>> mScrollCallbacks;
    private List<AbsListView.OnScrollListener> mScrollListeners;

    public PtrSimpleListView(Context context) {
        super(context);
    }

    public PtrSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrSimpleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ListView initContentView(Context context) {
        ListView listView = new ListView(context);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setLayoutParams(generateDefaultLayoutParams());
        Drawable background = getBackground();
        if (background != null) {
            listView.setBackgroundDrawable(background);
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mScrollCallbacks != null) {
                    for (PtrScrollListener<ListView> callback : new ArrayList<>(mScrollCallbacks)) {
                        callback.onScrollStateChanged((ListView) view, scrollState);
                    }
                }
                if (mScrollListeners != null) {
                    for (AbsListView.OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                        listener.onScrollStateChanged(view, scrollState);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollCallbacks != null) {
                    for (PtrScrollListener<ListView> callback : new ArrayList<>(mScrollCallbacks)) {
                        callback.onScroll((ListView) view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
                if (mScrollListeners != null) {
                    for (AbsListView.OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                        listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }
        });
        return listView;
    }

    @Override
    public void addScrollCallback(PtrScrollListener<ListView> listener) {
        if (listener == null) {
            return;
        }
        if (mScrollCallbacks == null) {
            mScrollCallbacks = new ArrayList<>();
        }
        mScrollCallbacks.add(listener);
    }

    /** The listener hears the list's scrolls, after the ptr's own callbacks. */
    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        if (listener == null) {
            return;
        }
        if (mScrollListeners == null) {
            mScrollListeners = new ArrayList<>();
        }
        mScrollListeners.add(listener);
    }

    public void addHeaderView(View view) {
        if (mContentView != null) {
            mContentView.addHeaderView(view);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        if (mContentView != null) {
            mContentView.setAdapter(adapter);
        }
    }

    @Override
    public void setIAdapter(PtrAdapter adapter) {
        if (adapter instanceof ListAdapter) {
            setAdapter((ListAdapter) adapter);
        } else if (adapter == null) {
            setAdapter(null);
        }
    }

    @Override
    public PtrAdapter getIAdapter() {
        ListAdapter adapter = mContentView != null ? mContentView.getAdapter() : null;
        return adapter instanceof PtrAdapter ? (PtrAdapter) adapter : null;
    }

    /**
     * true: the next page loads, without the load view, as soon as the list's last item shows
     * (each call with true adds one more such listener, as the RecyclerView form does).
     */
    @Override
    public void setSilenceLoadmore(boolean silence) {
        if (!silence) {
            return;
        }
        addScrollCallback(new PtrScrollListener<ListView>() {
            @Override
            public void onScrollStateChanged(ListView view, int scrollState) {
            }

            @Override
            public void onScroll(ListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mRefreshListener != null && visibleItemCount != totalItemCount && totalItemCount != 0
                        && totalItemCount == firstVisibleItem + visibleItemCount
                        && mStatus != PtrStatus.PTR_STATUS_LOADING) {
                    mStatus = PtrStatus.PTR_STATUS_LOADING;
                    mRefreshListener.onLoadMore();
                }
            }
        });
    }

    @Override
    protected boolean emptyContentView() {
        return mContentView == null || mContentView.getAdapter() == null || mContentView.getAdapter().getCount() == 0;
    }

    @Override
    protected int getListPaddingTop() {
        return mContentView.getListPaddingTop();
    }

    @Override
    protected int getListPaddingLeft() {
        return mContentView.getListPaddingLeft();
    }

    @Override
    protected int getListPaddingBottom() {
        return mContentView.getListPaddingBottom();
    }

    @Override
    protected int getListPaddingRight() {
        return mContentView.getListPaddingRight();
    }

    @Override
    public int getFirstVisiblePosition() {
        return mContentView.getFirstVisiblePosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return mContentView.getLastVisiblePosition();
    }

    @Override
    public void setSelectionFromTop(int pos, int offset) {
        mContentView.setSelectionFromTop(pos, offset);
    }

    @Override
    protected void scrollListBy(int y) {
        mContentView.scrollListBy(y);
    }

    @Override
    protected boolean seeFirstItemCompletely() {
        if (emptyContentView()) {
            return false;
        }
        View first = mContentView.getChildAt(0);
        return mContentView.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= mContentView.getListPaddingTop());
    }

    @Override
    protected boolean seeLastItemCompletely() {
        if (emptyContentView()) {
            return false;
        }
        int count = mContentView.getCount();
        View last = mContentView.getChildAt(mContentView.getChildCount() - 1);
        return mContentView.getLastVisiblePosition() == count - 1
                && (last == null || last.getBottom() <= mContentView.getHeight() - mContentView.getListPaddingBottom());
    }
}
